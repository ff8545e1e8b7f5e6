/*
 * Stand-in for RongIM's MessageContent (io.rong.imlib.model), which no registry serves. The app
 * only names it as a parameter type (live.ui.BaseMsgView).
 */
package io.rong.imlib.model;

/**
 * The content of a chat message.
 */
public abstract class MessageContent {
}
