package com.netease.nis.alivedetected.entity;

/**
 * The configuration the SDK receives before a check. Its upload slots say where each frame is
 * stored: the avatar first, then one slot per action.
 */
public class GetConfigResponse {
    public static class NosConfig {
        public String bucketName;
        public AvatarImageData avatarData;
        public ActionImageData[] checkImageDatas;
    }

    public static class AvatarImageData {
        public String xNosToken;
        public String objectName;
    }

    public static class ActionImageData {
        public String xNosToken;
        public String objectName;
    }
}
