/*
 * Common base of the API response models, carrying the status field of each response.
 */
package privateAPI.models.output;

/**
 * The base of the API's outputs.
 */
public class BaseFalconOutput {
    protected String status;
}
