// Stand-in for the HP ALM Synchronizer adapter SDK: only what this plug-in uses.
package com.hp.qc.synchronizer.adapters.spi;

/**
 * The plug-in only names this type; it offers no attachments.
 */
public interface AttachmentHandler {
}
