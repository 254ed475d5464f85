package com.zentaza.sound.api.callbacks;

public interface DetailsCallback {

    /**
     * thumbnailHigh and thumbnailLow hold artHigh and artLow; DetailsResponse itself has no id
     * field.
     */
    void onResult(
            String id,
            String thumbnailHigh,
            String thumbnailLow,
            String uploader,
            String duration,
            String title
    );

    void onError(String err);

}
