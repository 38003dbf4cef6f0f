package io.dcloud.H594625D9.hyphenate.chatui.domain;

import io.dcloud.H594625D9.hyphenate.easeui.domain.EaseUser;

/**
 * A chat party that is a robot: its messages get the "em_robot_message" mark.
 */
public class RobotUser extends EaseUser {
    public RobotUser(String username) {
        super(username);
    }
}
