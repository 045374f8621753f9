package com.seltatra.lib.pfs.exception;

import java.io.IOException;

/**
 * An I/O failure of the private file system; the code tells which kind of operation failed.
 */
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
