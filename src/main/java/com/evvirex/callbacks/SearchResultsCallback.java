/*
 * Receives the hashtags, places and users of one search together through onResults, or onFailed
 * instead when the search fails.
 */
package com.evvirex.callbacks;

import java.util.ArrayList;

import privateAPI.models.output.Containers.SearchHashTagContainer;
import privateAPI.models.output.Containers.SearchPlaceContainer;
import privateAPI.models.output.Containers.SearchShortUserContainer;

public interface SearchResultsCallback {
    void onResults(ArrayList<SearchHashTagContainer> hashtags, ArrayList<SearchPlaceContainer> places, ArrayList<SearchShortUserContainer> users);

    void onFailed();
}
