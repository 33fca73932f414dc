package RalviNor;

import java.applet.Applet;
import java.awt.Color;
import java.net.URL;

/**
 * The settings of the applet, read from the main applet's parameters.
 * 
 * Each setting is the parameter named after its getter without get/is, starting lower case
 * (e.g. maxFileSize for getMaxFileSize()). Absent parameters give the default. A number limit of -1
 * means no limit; colours are given as #rrggbb.
 */
public class Config {

	/** Name and version of the applet. */
	public static String appString = "RalviNor 1.0";

	/** The applet whose parameters are read; null until load() gives defaults only. */
	private static Applet applet;

	/**
	 * Reads the settings from the given applet's parameters from now on.
	 */
	public static void load(Applet parameterSource) {
		applet = parameterSource;
	}

	private static String get(String name, String defaultValue) {
		String value = (applet == null) ? null : applet.getParameter(name);
		return (value == null) ? defaultValue : value;
	}

	private static boolean is(String name, boolean defaultValue) {
		String value = get(name, null);
		if (value == null)
			return defaultValue;
		return value.equalsIgnoreCase("true") || value.equals("1") || value.equalsIgnoreCase("on")
				|| value.equalsIgnoreCase("yes");
	}

	private static long number(String name, long defaultValue) {
		return Long.parseLong(get(name, Long.toString(defaultValue)).trim());
	}

	private static Color color(String name) {
		String value = get(name, null);
		return (value == null) ? null : Color.decode(value);
	}

	public static boolean isDebug() { return is("debug", false); }

	public static String getTargetUrl() {
		String target = get("targetUrl", "");
		try {
			// A relative target is taken relative to the page, as a browser would
			return new URL(applet.getDocumentBase(), target).toString();
		} catch (Exception e) {
			return target;
		}
	}

	public static boolean isThreadedUpload() { return is("threadedUpload", false); }
	public static boolean isAcceptAll() { return is("acceptAll", false); }
	public static long getJobSizeLimit() { return number("jobSizeLimit", -1); }
	public static int getMaxFiles() { return (int) number("maxFiles", -1); }
	public static long getMaxFileSize() { return number("maxFileSize", -1); }
	public static long getMaxRequestSize() { return number("maxRequestSize", -1); }
	public static boolean isPreventDuplicates() { return is("preventDuplicates", true); }
	public static boolean isDirectoryUploadDisabled() { return is("directoryUploadDisabled", false); }
	public static boolean isShowFailedList() { return is("showFailedList", true); }
	public static String getExtensions() { return get("extensions", ""); }
	public static String getFilterDescription() { return get("filterDescription", getExtensions()); }
	public static String getRegex() { return get("regex", ""); }
	public static String getImageSizeRule() { return get("imageSizeRule", ""); }
	public static String getConvertFormat() { return get("convertFormat", ""); }
	public static int getMaxWidth() { return (int) number("maxWidth", -1); }
	public static int getMaxHeight() { return (int) number("maxHeight", -1); }
	public static String getInterpolation() { return get("interpolation", "bilinear"); }
	public static boolean isPreviewEnabled() { return is("previewEnabled", true); }
	public static boolean isHighQuality() { return is("highQuality", false); }
	public static boolean isAutoSelect() { return is("autoSelect", true); }
	public static boolean isBorderless() { return is("borderless", false); }
	public static boolean isShowThumbnails() { return is("showThumbnails", false); }
	public static boolean isShowSystemIcons() { return is("showSystemIcons", true); }
	public static boolean isUseDisplayNames() { return is("useDisplayNames", false); }
	public static int getThumbWidth() { return (int) number("thumbWidth", 32); }
	public static int getThumbHeight() { return (int) number("thumbHeight", 32); }
	public static Color getBackgroundColor() { return color("backgroundColor"); }
	public static Color getForegroundColor() { return color("foregroundColor"); }
	public static String getCountTitle() { return get("countTitle", "Files:"); }
	public static String getSizeTitle() { return get("sizeTitle", "Size:"); }
	public static String getWarningTitle() { return get("warningTitle", "Upload too large"); }
	public static String getWarningMessage() {
		return get("warningMessage", "The files together are larger than one upload may be. The file that passes the limit:");
	}
}
