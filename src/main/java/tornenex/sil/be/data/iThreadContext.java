package tornenex.sil.be.data;

// every worker thread must have a dedicated object instance. The Object instance must not be shared by different
// threads.
public interface iThreadContext {
}
