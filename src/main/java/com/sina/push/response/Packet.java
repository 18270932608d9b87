package com.sina.push.response;

/**
 * A frame the server sends, decoded by parser.BinMessageParser.
 */
public abstract class Packet {
}
