// Stand-in for the Facebook SDK's Sharer, which no reachable registry serves: what a share
// reports on success.
package com.facebook.share;

public interface Sharer {

    /** A finished share: the id of the post made, or null when there is none. */
    final class Result {

        private final String postId;

        public Result(String postId) {
            this.postId = postId;
        }

        public String getPostId() {
            return postId;
        }
    }
}
