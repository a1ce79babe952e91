package tornenex.sil.be.io.wt.r6;

/**
 * Marker interface. The cast only checks that the loaded test class implements it.
 */
public interface iTestConnection {

// currently not collecting a reference via this interface - test class loaded and created
// from cWindchillClassLoader

}
