package com.seltatra.lib.pfs.exception;

import java.io.IOException;

/** An I/O failure of the private file system, with its error code. */
public class PfsIOException extends IOException {
	public final int code;

	public PfsIOException(int code, String message) {
		super(message);
		this.code = code;
	}

	public PfsIOException(int code, Throwable cause) {
		super(cause);
		this.code = code;
	}
}
