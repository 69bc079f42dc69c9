package com.dorromex.luoxiaoluo.ease;

import com.hyphenate.easeui.domain.EaseUser;

/**
 * A chat robot account. Messages sent to a robot carry the em_robot_message attribute.
 */
public class RobotUser extends EaseUser {

    public RobotUser(String username) {
        super(username);
    }
}
