/*
 * Declares a package-private class with no fields or methods.
 */
package tornenex.sil.be.att.impl;

class cAttachmentListener {
}
