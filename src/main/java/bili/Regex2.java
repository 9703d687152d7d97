/*
 * Wraps a java.util.regex.Pattern as a serializable value that tests whole-input matches; Kotlin
 * intrinsics checks reject null arguments and null results with an exception naming the value.
 */
package bili;

import java.io.Serializable;
import java.util.regex.Pattern;

public final class Regex2 implements Serializable {
	public Regex2(String regex) {
		kotlin.jvm.internal.Intrinsics.checkNotNullParameter(regex, "pattern");
		Pattern compile = Pattern.compile(regex);
		kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(compile, "Pattern.compile(pattern)");
		nativePattern = compile;
	}

	public Regex2(Pattern pattern) {
		kotlin.jvm.internal.Intrinsics.checkNotNullParameter(pattern, "nativePattern");
		nativePattern = pattern;
	}

	/**
	 * Matcher.matches requires the pattern to cover the entire input, not just part of it; e.g.
	 * the pattern a fails on the input ab.
	 */
	public final boolean matches2(CharSequence charSequence) {
		kotlin.jvm.internal.Intrinsics.checkNotNullParameter(charSequence, "input");
		return nativePattern.matcher(charSequence).matches();
	}

	@Override
	public String toString() {
		String pattern = nativePattern.toString();
		kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(pattern, "nativePattern.toString()");
		return pattern;
	}

	public final Pattern nativePattern;
}
