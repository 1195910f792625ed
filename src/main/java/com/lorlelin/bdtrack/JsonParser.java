/*
 * Builds a JsonObject tree from text by recursive descent over a StringScanner, with a shared
 * stack whose top is the container being filled. parse seeds the stack with a placeholder root and
 * returns that root's first child. Each ':' pushes a JsonField and recurses to read its value, and
 * '{' pushes a nested object. A ',' or '}' ends the current level: it stores buffered text as the
 * field's value and pops. Quoted strings come from readQuotedString, and other characters collect
 * in a buffer that is trimmed before use.
 */
package com.lorlelin.bdtrack;

import java.util.Stack;

public class JsonParser {
  static int STATE_0 = 0;
  static int STATE_1 = 1;
  static int STATE_2 = 2;
  static int STATE_3 = 3;
  
  public static JsonObject parse(String data) throws Exception {
    StringScanner scanner = new StringScanner(data);
    JsonObject root = new JsonObject();
    Stack stack = new Stack();
    stack.add(root);
    
    parseInto(scanner, stack);
    // The top-level object is the first child added to the placeholder root.
    return (JsonObject) root.get(0);
  }
  
  static void parseInto(StringScanner scanner, Stack stack) throws Exception {
    StringBuffer sb = new StringBuffer();
    Object top = stack.peek();

    scanner.skipWhitespace();

    while (!scanner.isEnd()) {
      char c = scanner.read();
      switch (c) {
        case '"':
          sb.append(scanner.readQuotedString());
          break;
        case '{':
          JsonObject o = new JsonObject();
          stack.add(o);
          if (top instanceof JsonObject)
            ((JsonObject)top).add(o);
          else if (top instanceof JsonField)
            ((JsonField)top).value = o;
          parseInto(scanner, stack);
          // The recursive call popped what it pushed, so the current top is read again.
          top = stack.peek();
          break;
        case '}':
          String s1 = sb.toString().trim();
          // A '}' after a scalar value pops the pending field and then the object itself, closing
          // two levels at once.
          if (s1.length() > 0 && top instanceof JsonField) {
            ((JsonField)top).value = s1;
            stack.pop();
          }
          stack.pop();
          return;
        case ':':
          String key = sb.toString().trim();
          sb = new StringBuffer();
          DebugLog.log("KEY: " + key + ", TOP: " + top);
          if (key.length() > 0) {
            JsonField field = new JsonField();
            field.key = key;
            stack.add(field);
            if (top instanceof JsonObject)
              ((JsonObject)top).add(field);
            parseInto(scanner, stack);
            top = stack.peek();
          }
          break;
        case ',':
          String s2 = sb.toString().trim();
          if (s2.length() > 0 && top instanceof JsonField) {
            ((JsonField)top).value = s2;
          }
          // A ',' ends one field's value and returns to the enclosing object's loop, which reads
          // the next key.
          stack.pop();
          return;
        default:
          sb.append(c);
      }
    }
  }
}
