// Stand-in for Walle's ChannelInfo (com.meituan.android.walle), which no registry serves: the
// channel and the extra keys read from an APK's signing block.
package com.meituan.android.walle;

import java.util.Map;

public class ChannelInfo {
    private final String channel;
    private final Map<String, String> extraInfo;

    public ChannelInfo(String channel, Map<String, String> extraInfo) {
        this.channel = channel;
        this.extraInfo = extraInfo;
    }

    public String getChannel() {
        return channel;
    }

    /**
     * Every key of the channel JSON except "channel".
     */
    public Map<String, String> getExtraInfo() {
        return extraInfo;
    }
}
