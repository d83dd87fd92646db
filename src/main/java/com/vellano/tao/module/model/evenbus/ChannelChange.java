package com.vellano.tao.module.model.evenbus;

// Event: the channel list changed and must be reloaded.
public class ChannelChange {
}
