package com.dralania.mokeng.app.utils;

import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import org.xml.sax.XMLReader;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Html.TagHandler for one custom font tag, e.g. HtmlTagHandler("myfont") for
 * {@code <myfont color='#C5C5C5' size='12'>text</myfont>}: color (#RRGGBB or a colour name) and
 * size (in dp) apply to the enclosed text. Html.fromHtml does not hand attributes to tag handlers,
 * so they are read from the parser's current element; when that is not possible the text is left
 * unstyled.
 */
public class HtmlTagHandler implements Html.TagHandler {

	private final String tagName;
	private final Deque<Start> starts = new ArrayDeque<>();

	private static final class Start {
		final int position;
		final String color;
		final String size;

		Start(int position, String color, String size) {
			this.position = position;
			this.color = color;
			this.size = size;
		}
	}

	public HtmlTagHandler(String tagName) {
		this.tagName = tagName;
	}

	@Override
	public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
		if (!tagName.equalsIgnoreCase(tag)) {
			return;
		}
		if (opening) {
			starts.push(new Start(output.length(), attribute(xmlReader, "color"), attribute(xmlReader, "size")));
			return;
		}
		if (starts.isEmpty()) {
			return;
		}
		Start start = starts.pop();
		int end = output.length();
		if (start.position >= end) {
			return;
		}
		if (start.color != null) {
			try {
				output.setSpan(new ForegroundColorSpan(Color.parseColor(start.color.trim())), start.position, end,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} catch (IllegalArgumentException ignored) {
				// Unknown colour: no colour span.
			}
		}
		if (start.size != null) {
			try {
				int size = Integer.parseInt(start.size.trim().replace("dp", "").replace("px", ""));
				output.setSpan(new AbsoluteSizeSpan(size, true), start.position, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} catch (NumberFormatException ignored) {
				// Unreadable size: no size span.
			}
		}
	}

	/** Attribute of the element the parser is opening (TagSoup keeps it in theNewElement). */
	private static String attribute(XMLReader reader, String name) {
		try {
			Object element = field(reader, "theNewElement");
			if (element == null) {
				return null;
			}
			Object attributes = field(element, "theAtts");
			if (attributes instanceof org.xml.sax.Attributes) {
				return ((org.xml.sax.Attributes) attributes).getValue(name);
			}
		} catch (ReflectiveOperationException | RuntimeException ignored) {
			// Another parser: attributes are not reachable.
		}
		return null;
	}

	private static Object field(Object target, String name) throws ReflectiveOperationException {
		Class<?> type = target.getClass();
		while (type != null) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(target);
			} catch (NoSuchFieldException e) {
				type = type.getSuperclass();
			}
		}
		return null;
	}
}
