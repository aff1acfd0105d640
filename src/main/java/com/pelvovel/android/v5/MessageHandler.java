/*
 * Base for handlers that take a command and string data. Each instance expires 1000 * 120 ms, two
 * minutes, after construction unless setExpireTime changes it.
 */
package com.pelvovel.android.v5;

import java.util.Map;

public abstract class MessageHandler {
    public abstract void message(String cmd, Map<String, String> data);
    long expireTime = System.currentTimeMillis() + 1000 * 120;

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }
}
