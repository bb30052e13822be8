package com.baidu.idl.face.platform;

/**
 * Stand-in for the Baidu face liveness SDK's liveness actions (the SDK is not served by any
 * registry): the actions the app asks for.
 */
public enum LivenessTypeEnum {
    Eye,
    Mouth,
    HeadRight
}
