/*
 * Kinds of event: plain, or with key-value parameters.
 */
package com.valmelio.analytics.behavior;

public enum EventEnum {
	EVENT, KV_EVENT
}
