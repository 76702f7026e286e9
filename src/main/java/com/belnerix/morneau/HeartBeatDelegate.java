package com.belnerix.morneau;

import com.belnerix.morneau.data.HeartBeatResult;

/**
 * The screen a chat heartbeat reports to: it tells the heartbeat whether the user and the agent
 * are typing, and receives each heartbeat's result.
 */
public interface HeartBeatDelegate {
    boolean isUserTyping();

    boolean isAgentTyping();

    void heartBeatRun(HeartBeatResult result);
}
