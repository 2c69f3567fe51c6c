/*
 * Declares a single action with no arguments and no result, for callers to run later.
 */
package com.valmelio.base.inter;

public interface ICallBack {

	public abstract void execute();

}
