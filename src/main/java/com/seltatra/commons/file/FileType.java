/*
 * Maps a file name's extension, regardless of case, to a picture or video type, falling back to
 * UNKNOWN.
 */
package com.seltatra.commons.file;

import java.util.Locale;

/**
 * A file's type, told by its name's extension.
 */
public enum FileType {
	JPEG("jpg", "jpeg"), PNG("png"), GIF("gif"), WEBP("webp"), BMP("bmp"), HEIC("heic"),
	MP4("mp4", "m4v"), MKV("mkv"), WEBM("webm"), THREE_GP("3gp"), MOV("mov"), AVI("avi"),
	UNKNOWN;

	private final String[] extensions;

	FileType(String... extensions) {
		this.extensions = extensions;
	}

	public static FileType fromName(String name) {
		// With no dot, lastIndexOf gives -1, so the whole name is the extension. For example
		// "Clip.MP4" gives MP4, and "README" gives UNKNOWN.
		String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
		for (FileType type : values()) {
			for (String e : type.extensions) {
				if (e.equals(ext)) {
					return type;
				}
			}
		}
		return UNKNOWN;
	}
}
