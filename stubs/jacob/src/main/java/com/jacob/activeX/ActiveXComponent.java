package com.jacob.activeX;

import com.jacob.com.ComFailException;
import com.jacob.com.Dispatch;
import com.jacob.com.Variant;

/**
 * Stand-in for jacob's ActiveXComponent. The one program it can start is "Word.Application",
 * answered by WordApplication; none is ever running before.
 */
public class ActiveXComponent extends Dispatch {

	private final Dispatch server;

	public ActiveXComponent(String pProgramId) {
		if (!"Word.Application".equals(pProgramId)) {
			throw new ComFailException("Can't get object clsid from progid " + pProgramId);
		}
		server = new WordApplication();
	}

	/**
	 * @return null: no program is running to connect to
	 */
	public static ActiveXComponent connectToActiveInstance(String pProgramId) {
		return null;
	}

	public Variant getProperty(String pName) {
		return Dispatch.get(server, pName);
	}

	public void setProperty(String pName, Variant pValue) {
		Dispatch.call(server, pName, pValue);
	}

	@Override
	protected Variant invoke(String pName, Object[] pArgs) {
		return Dispatch.call(server, pName, pArgs);
	}
}
