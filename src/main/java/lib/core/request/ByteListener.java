/*
 * No-op Listener written against the raw interface, so result and cached values arrive as Object;
 * every callback, progress included, is empty, letting subclasses override only what they need.
 */
package lib.core.request;

import lib.core.request.base.Listener;

 public class ByteListener implements Listener {
        @Override
        public void onRequestStart(int what) {

        }

        @Override
        public void onSucceed(int what,  Object newData) {

        }

        @Override
        public void onFailed(int what, int status, String message,  Object cached) {

        }

        @Override
        public void onResponseFinish(int what) {

        }

        @Override
        public void onProgress(long currentBytes, long totalBytes, boolean done) {

        }
    }
