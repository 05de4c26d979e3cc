/*
 * Empty listener type carried through UploadDispatcher to each UploadSink.
 */
package cn.cc.hi.upload.body;

public interface UploadListener {
}
