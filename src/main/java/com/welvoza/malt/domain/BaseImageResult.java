/*
 * Reply to an avatar upload: the shared error and msg fields plus a thumb string.
 */
package com.welvoza.malt.domain;

/**
 * 上传头像的结果
 */
public class BaseImageResult extends BaseResult {
    private String thumb;

    public String getThumb() {
        return thumb;
    }
}
