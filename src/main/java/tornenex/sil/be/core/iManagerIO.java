package tornenex.sil.be.core;

/**
 * iManagerIO
 */
public interface iManagerIO
{
}
