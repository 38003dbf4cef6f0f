// Stand-in for the Baidu face SDK's LivenessTypeEnum (not served): the actions a liveness check asks the user for.
package com.baidu.idl.face.platform;

public enum LivenessTypeEnum {
    Eye, Mouth, HeadRight, HeadLeft, HeadUp, HeadDown
}
