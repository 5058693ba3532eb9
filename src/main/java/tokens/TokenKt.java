/*
 * Static helpers that find a keyword in a list of string tokens and read or join the tokens after
 * it. findValueAfter uses the keyword's first occurrence and returns the next token, or the
 * default; the parse methods convert that string, so an unparsable value or default throws. The
 * join helpers all build on joinTokens.
 */
package tokens;

import java.util.List;

public final class TokenKt {
   public static final boolean parseBooleanAfter(List<String> tokens, String startToken, String defaultValue) {
      return Boolean.parseBoolean(findValueAfter(tokens, startToken, defaultValue));
   }

   public static final int parseIntAfter(List<String> tokens, String startToken, String defaultValue) {
      return Integer.parseInt(findValueAfter(tokens, startToken, defaultValue));
   }

   public static final long parseLongAfter(List<String> tokens, String startToken, String defaultValue) {
      return Long.parseLong(findValueAfter(tokens, startToken, defaultValue));
   }

   /**
    * Returns the token directly following {@code startToken}, or {@code defaultValue} if there is none.
    */
   public static final String findValueAfter(List<String> tokens, String startToken, String defaultValue) {
      int startIndex = tokens.indexOf(startToken);
      // The keyword must not be the last token: for [a, b] and "b", index 1 is not below size-1 =
      // 1, so the default is returned.
      if (startIndex != -1 && tokens.size() - 1 >= startIndex + 1) {
         int valueIndex = startIndex + 1;
         return joinTokens(tokens, valueIndex, valueIndex, "");
      } else {
         return defaultValue;
      }
   }

   /**
    * Concatenates the tokens from {@code start} to {@code end} inclusive, appending the separator after each one.
    */
   public static final String joinTokens(List<String> tokens, int start, int end, String separator) {
      StringBuilder builder = new StringBuilder();
      // An empty range (start above end) yields an empty string; otherwise the separator follows
      // every token, the last included.
      if (start <= end) {
         while (true) {
            builder.append(tokens.get(start) + separator);
            if (start == end) {
               break;
            }

            ++start;
         }
      }

      return builder.toString();
   }

   public static final String joinTokensAfter(List<String> tokens, String startToken, String separator) {
      int startIndex = tokens.indexOf(startToken);
      return startIndex == -1 ? "" : joinTokens(tokens, startIndex + 1, tokens.size() - 1, separator);
   }

   public static final String joinTokensBetween(List<String> tokens, String startToken, String endToken, String separator) {
      int startIndex = tokens.indexOf(startToken);
      // If endToken is absent, endIndex becomes -2, below any start, so the result is empty; an
      // endToken before startToken gives the same.
      int endIndex = tokens.indexOf(endToken) - 1;
      return startIndex == -1 ? "" : joinTokens(tokens, startIndex + 1, endIndex, separator);
   }
}
