/*
 * Groups the feed models: a short user, a post with counts, caption, comments, location and user
 * tags, a comment, and a post's tagged users. Users compare by pk alone, so two snapshots of one
 * account count as the same user. A post's taken_at, in seconds, is what FollowerRecord stores and
 * UserPosts sorts by.
 */
package privateAPI.models.output;

import java.util.List;
import java.util.Objects;

import privateAPI.models.output.Containers.SearchShortUserContainerNoPosition;

/**
 * The parts of a feed: posts, their comments and user tags, and users.
 */
public class FalconFeed {

    public static class FalconUserShortOutput extends BaseFalconOutput {
        /**
         * The identity used by equals and hashCode, and by FollowerRecord for its key and likerId.
         */
        private String pk;
        private String username;
        private String full_name;
        private String profile_pic_url;
        private boolean is_verified;
        /**
         * Primitive counts read 0 when the value is absent.
         */
        private long follower_count;
        private long following_count;

        public String getPk() {
            return pk;
        }

        public String getUsername() {
            return username;
        }

        public String getFull_name() {
            return full_name;
        }

        public String getProfile_pic_url() {
            return profile_pic_url;
        }

        public boolean getIs_verified() {
            return is_verified;
        }

        public long getFollower_count() {
            return follower_count;
        }

        public long getFollowing_count() {
            return following_count;
        }

        @Override
        public boolean equals(Object o) {
            // Compares pk only: two objects for one account with different names or counts are
            // equal, and two with a null pk are equal as well.
            return o instanceof FalconUserShortOutput && Objects.equals(pk, ((FalconUserShortOutput) o).pk);
        }

        @Override
        public int hashCode() {
            // Hashes pk alone, matching equals; a null pk hashes to 0.
            return Objects.hashCode(pk);
        }
    }

    public static class FalconItemOutput {
        private String id;
        /** In seconds. */
        private long taken_at;
        /**
         * Boxed, so an absent count stays null instead of reading 0; FalconPostInfoItem copies
         * these values unchanged.
         */
        private Integer like_count;
        private Integer comment_count;
        private FalconCommentOutput caption;
        private List<FalconCommentOutput> comments;
        private FalconLocationOutput location;
        private FalconUserTagsOutput usertags;

        public String getId() {
            return id;
        }

        public long getTaken_at() {
            return taken_at;
        }

        public Integer getLike_count() {
            return like_count;
        }

        public Integer getComment_count() {
            return comment_count;
        }

        public FalconCommentOutput getCaption() {
            return caption;
        }

        public List<FalconCommentOutput> getComments() {
            return comments;
        }

        public FalconLocationOutput getLocation() {
            return location;
        }

        public FalconUserTagsOutput getUsertags() {
            return usertags;
        }
    }

    /**
     * A comment, or the caption of a post.
     */
    public static class FalconCommentOutput {
        private String text;

        public String getText() {
            return text;
        }
    }

    public static class FalconUserTagsOutput {
        /**
         * Each tagged user comes wrapped in a SearchShortUserContainerNoPosition that holds only
         * the user.
         */
        private List<SearchShortUserContainerNoPosition> in;

        public List<SearchShortUserContainerNoPosition> getIn() {
            return in;
        }
    }
}
