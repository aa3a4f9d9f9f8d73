/*
 * Groups the small wrappers around API users, hashtags and places: a user list, a single user, a
 * user with two follow options, a hashtag, and a place holding a location. Only the classes
 * extending BaseFalconOutput carry a status; the others are filled through setters, as
 * AutomationTags does with hashtags.
 */
package privateAPI.models.output;

import java.util.List;

import privateAPI.models.output.FalconFeed.FalconUserShortOutput;

/**
 * The wrappers that the API and the search suggestions put around users, tags and places.
 */
public class Containers {

    public static class SearchUserContainer extends BaseFalconOutput {
        /**
         * Null when the response has no users.
         */
        private List<FalconUserShortOutput> users;

        public List<FalconUserShortOutput> getUsers() {
            return users;
        }
    }

    public static class SearchShortUserContainerNoPosition extends BaseFalconOutput {
        private FalconUserShortOutput user;

        public FalconUserShortOutput getUser() {
            return user;
        }
    }

    public static class SearchShortUserContainer {
        private FalconUserShortOutput user;
        /**
         * Two independent switches for one user; both can be true at once.
         */
        private boolean followFollowers;
        private boolean followFollowings;

        public void setUser(FalconUserShortOutput user) {
            this.user = user;
        }

        public void setFollowFollowers(boolean followFollowers) {
            this.followFollowers = followFollowers;
        }

        public void setFollowFollowings(boolean followFollowings) {
            this.followFollowings = followFollowings;
        }
    }

    public static class SearchHashTagContainer {
        private FalconTagOutput hashtag;

        public void setHashtag(FalconTagOutput hashtag) {
            this.hashtag = hashtag;
        }
    }

    public static class SearchPlaceContainer {
        /**
         * Two levels deep: the place holds a FalconLocationContainer, which in turn holds the
         * location.
         */
        private FalconLocationContainer place;

        public void setPlace(FalconLocationContainer place) {
            this.place = place;
        }
    }

    public static class FalconLocationContainer {
        private FalconLocationOutput location;

        public void setLocation(FalconLocationOutput location) {
            this.location = location;
        }
    }
}
