// Part of the PDFView stand-in: reads a PDF file's pages and draws them on a Canvas. Android's PdfRenderer can't
// be used here: on Robolectric (sdk 35) its constructor goes through PdfProcessor and ParcelFileDescriptor.detachFd
// to the Android-only FileDescriptor.getOwnerId$ (absent from the JVM's java.io, hence NoSuchMethodError), and
// behind that to pdfium's PdfDocumentProxy.createFromFd, a native that Robolectric's native runtime doesn't hold and
// no shadow stands in for. So the stand-in reads the file itself: objects (also inside object streams), the page
// tree with inherited MediaBox, Flate-coded content, and draws paths, colours and simple-font text.
package com.github.barteksc.pdfviewer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Inflater;

final class PdfPages {
    /** A reference "n g R". */
    private static final class Ref {
        final int num;

        Ref(int num) {
            this.num = num;
        }
    }

    /** An operator or keyword of a content stream. */
    private static final class Op {
        final String name;

        Op(String name) {
            this.name = name;
        }
    }

    /** A stream: its dictionary and raw (still coded) bytes. */
    private static final class Stream {
        final Map<String, Object> dict;
        final byte[] raw;

        Stream(Map<String, Object> dict, byte[] raw) {
            this.dict = dict;
            this.raw = raw;
        }
    }

    /** A page: its media box and content. */
    static final class Page {
        final float[] box;
        final byte[] content;

        Page(float[] box, byte[] content) {
            this.box = box;
            this.content = content;
        }

        float width() {
            return box[2] - box[0];
        }

        float height() {
            return box[3] - box[1];
        }
    }

    private final byte[] data;
    private final Map<Integer, Object> objects = new HashMap<>();
    final List<Page> pages = new ArrayList<>();

    PdfPages(byte[] data) {
        this.data = data;
        String text = new String(data, StandardCharsets.ISO_8859_1);
        Matcher m = Pattern.compile("(?<![0-9])(\\d+)\\s+(\\d+)\\s+obj\\b").matcher(text);
        int from = 0;
        while (m.find(from)) { // in file order: a later (updated) object replaces an earlier one
            Parser p = new Parser(data, m.end());
            try {
                objects.put(Integer.parseInt(m.group(1)), p.objectBody());
            } catch (RuntimeException ignored) {
                // a damaged object is left out
            }
            from = Math.max(m.end(), Math.min(p.pos, data.length)); // not inside the object's own stream
        }
        for (Object o : new ArrayList<>(objects.values())) {
            if (o instanceof Stream && "ObjStm".equals(((Stream) o).dict.get("Type"))) readObjectStream((Stream) o);
        }
        for (Object o : objects.values()) {
            if (o instanceof Map && "Catalog".equals(((Map<?, ?>) o).get("Type"))) {
                addPages(resolve(((Map<?, ?>) o).get("Pages")), null);
                break;
            }
        }
    }

    private void readObjectStream(Stream s) {
        byte[] body = decode(s);
        if (body == null) return;
        int n = number(resolve(s.dict.get("N"))).intValue();
        int first = number(resolve(s.dict.get("First"))).intValue();
        Parser head = new Parser(body, 0);
        for (int i = 0; i < n; i++) {
            int num = number(head.next()).intValue();
            int offset = number(head.next()).intValue();
            if (!objects.containsKey(num)) objects.put(num, new Parser(body, first + offset).next());
        }
    }

    private void addPages(Object node, float[] inheritedBox) {
        if (!(node instanceof Map)) return;
        Map<?, ?> dict = (Map<?, ?>) node;
        float[] box = inheritedBox;
        Object mediaBox = resolve(dict.get("MediaBox"));
        if (mediaBox instanceof List && ((List<?>) mediaBox).size() == 4) {
            box = new float[4];
            for (int i = 0; i < 4; i++) box[i] = number(resolve(((List<?>) mediaBox).get(i))).floatValue();
        }
        Object kids = resolve(dict.get("Kids"));
        if (kids instanceof List) {
            for (Object kid : (List<?>) kids) addPages(resolve(kid), box);
        } else if ("Page".equals(dict.get("Type")) || dict.containsKey("Contents")) {
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            Object contents = resolve(dict.get("Contents"));
            List<?> parts = contents instanceof List ? (List<?>) contents : java.util.Collections.singletonList(contents);
            for (Object part : parts) {
                Object s = resolve(part);
                byte[] b = s instanceof Stream ? decode((Stream) s) : null;
                if (b != null) {
                    content.write(b, 0, b.length);
                    content.write('\n');
                }
            }
            pages.add(new Page(box != null ? box : new float[]{0, 0, 612, 792}, content.toByteArray()));
        }
    }

    private Object resolve(Object o) {
        for (int i = 0; o instanceof Ref && i < 32; i++) o = objects.get(((Ref) o).num);
        return o;
    }

    private static Number number(Object o) {
        return o instanceof Number ? (Number) o : 0;
    }

    /** The stream's bytes, uncoded; null for a coding the stand-in doesn't read. */
    private byte[] decode(Stream s) {
        Object filter = resolve(s.dict.get("Filter"));
        if (filter instanceof List) filter = ((List<?>) filter).isEmpty() ? null : resolve(((List<?>) filter).get(0));
        if (filter == null) return s.raw;
        if (!"FlateDecode".equals(filter)) return null;
        Inflater inflater = new Inflater();
        inflater.setInput(s.raw);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buf);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) break;
                out.write(buf, 0, n);
            }
        } catch (java.util.zip.DataFormatException e) {
            // what was inflated before the damage is drawn
        } finally {
            inflater.end();
        }
        return out.toByteArray();
    }

    /** Reads PDF objects from bytes: numbers, names, strings, arrays, dictionaries, references, streams, operators. */
    private final class Parser {
        private final byte[] b;
        private int pos;

        Parser(byte[] b, int pos) {
            this.b = b;
            this.pos = pos;
        }

        /** The value after "n g obj", with the stream that follows a dictionary. */
        Object objectBody() {
            Object value = next();
            skipSpace();
            if (value instanceof Map && startsWith("stream")) {
                pos += 6;
                if (pos < b.length && b[pos] == '\r') pos++;
                if (pos < b.length && b[pos] == '\n') pos++;
                @SuppressWarnings("unchecked") Map<String, Object> dict = (Map<String, Object>) value;
                Object length = dict.get("Length");
                int len = length instanceof Ref ? -1 : number(length).intValue(); // a referenced length may not be read yet
                int end = len >= 0 && pos + len <= b.length ? pos + len : indexOf("endstream", pos);
                if (end < 0) end = b.length;
                byte[] raw = new byte[end - pos];
                System.arraycopy(b, pos, raw, 0, raw.length);
                pos = end;
                return new Stream(dict, raw);
            }
            return value;
        }

        private boolean startsWith(String s) {
            if (pos + s.length() > b.length) return false;
            for (int i = 0; i < s.length(); i++) if (b[pos + i] != s.charAt(i)) return false;
            return true;
        }

        private int indexOf(String s, int from) {
            for (int i = from; i + s.length() <= b.length; i++) {
                boolean match = true;
                for (int j = 0; j < s.length() && match; j++) match = b[i + j] == s.charAt(j);
                if (match) return i;
            }
            return -1;
        }

        private boolean isSpace(int c) {
            return c == ' ' || c == '\n' || c == '\r' || c == '\t' || c == '\f' || c == 0;
        }

        private boolean isDelimiter(int c) {
            return "()<>[]{}/%".indexOf(c) >= 0;
        }

        private void skipSpace() {
            while (pos < b.length) {
                if (isSpace(b[pos])) pos++;
                else if (b[pos] == '%') while (pos < b.length && b[pos] != '\n' && b[pos] != '\r') pos++;
                else break;
            }
        }

        boolean atEnd() {
            skipSpace();
            return pos >= b.length;
        }

        /** The next object; null at the end. */
        Object next() {
            skipSpace();
            if (pos >= b.length) return null;
            int c = b[pos] & 0xff;
            if (c == '/') {
                int start = ++pos;
                while (pos < b.length && !isSpace(b[pos]) && !isDelimiter(b[pos])) pos++;
                return new String(b, start, pos - start, StandardCharsets.ISO_8859_1);
            }
            if (c == '(') return literal();
            if (c == '<' && pos + 1 < b.length && b[pos + 1] == '<') {
                pos += 2;
                Map<String, Object> dict = new HashMap<>();
                while (true) {
                    skipSpace();
                    if (pos >= b.length) return dict;
                    if (b[pos] == '>' && pos + 1 < b.length && b[pos + 1] == '>') {
                        pos += 2;
                        return dict;
                    }
                    Object key = next();
                    Object value = next();
                    if (key instanceof String) dict.put((String) key, value);
                }
            }
            if (c == '<') return hex();
            if (c == '[') {
                pos++;
                List<Object> list = new ArrayList<>();
                while (true) {
                    skipSpace();
                    if (pos >= b.length) return list;
                    if (b[pos] == ']') {
                        pos++;
                        return list;
                    }
                    list.add(next());
                }
            }
            if (c == ']' || c == '>' || c == '{' || c == '}' || c == ')') {
                pos++;
                return new Op(String.valueOf((char) c));
            }
            int start = pos;
            while (pos < b.length && !isSpace(b[pos]) && !isDelimiter(b[pos])) pos++;
            String word = new String(b, start, pos - start, StandardCharsets.ISO_8859_1);
            if (word.matches("[+-]?(\\d+\\.?\\d*|\\.\\d+)")) {
                if (word.matches("\\d+")) { // "n g R" is a reference
                    int save = pos;
                    skipSpace();
                    int s2 = pos;
                    while (pos < b.length && b[pos] >= '0' && b[pos] <= '9') pos++;
                    if (pos > s2) {
                        skipSpace();
                        if (pos < b.length && b[pos] == 'R' && (pos + 1 >= b.length || isSpace(b[pos + 1]) || isDelimiter(b[pos + 1]))) {
                            pos++;
                            return new Ref(Integer.parseInt(word));
                        }
                    }
                    pos = save;
                    return Integer.parseInt(word);
                }
                return Float.parseFloat(word);
            }
            if (word.equals("true") || word.equals("false")) return Boolean.valueOf(word);
            if (word.equals("null")) return null;
            if (word.isEmpty()) pos++;
            return new Op(word);
        }

        private byte[] literal() {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int depth = 0;
            pos++;
            while (pos < b.length) {
                int c = b[pos++] & 0xff;
                if (c == '(') depth++;
                else if (c == ')' && depth-- == 0) break;
                if (c == '\\' && pos < b.length) {
                    int e = b[pos++] & 0xff;
                    if (e >= '0' && e <= '7') {
                        int v = e - '0';
                        for (int i = 0; i < 2 && pos < b.length && b[pos] >= '0' && b[pos] <= '7'; i++) v = v * 8 + (b[pos++] - '0');
                        out.write(v);
                    } else if (e == 'n') out.write('\n');
                    else if (e == 'r') out.write('\r');
                    else if (e == 't') out.write('\t');
                    else if (e == 'b') out.write('\b');
                    else if (e == 'f') out.write('\f');
                    else if (e != '\n' && e != '\r') out.write(e);
                } else {
                    out.write(c);
                }
            }
            return out.toByteArray();
        }

        private byte[] hex() {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            pos++;
            int hi = -1;
            while (pos < b.length && b[pos] != '>') {
                int d = Character.digit(b[pos++], 16);
                if (d < 0) continue;
                if (hi < 0) hi = d;
                else {
                    out.write(hi * 16 + d);
                    hi = -1;
                }
            }
            pos++;
            if (hi >= 0) out.write(hi * 16);
            return out.toByteArray();
        }
    }

    /** Graphics state saved by q and restored by Q. */
    private static final class State implements Cloneable {
        int fill = Color.BLACK, stroke = Color.BLACK;
        float lineWidth = 1, fontSize = 12, leading;

        State copy() {
            try {
                return (State) clone();
            } catch (CloneNotSupportedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Draws the page on the canvas, scaled to width × height pixels. */
    void draw(Page page, Canvas canvas, int width, int height) {
        canvas.save();
        canvas.scale(width / page.width(), -height / page.height());
        canvas.translate(-page.box[0], -page.box[3]);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        List<State> saved = new ArrayList<>();
        State st = new State();
        List<Object> operands = new ArrayList<>();
        Path path = new Path();
        boolean clip = false;
        Matrix tm = new Matrix(), lm = new Matrix();
        Parser p = new Parser(page.content, 0);
        while (!p.atEnd()) {
            Object o = p.next();
            if (!(o instanceof Op)) {
                operands.add(o);
                continue;
            }
            String op = ((Op) o).name;
            float[] n = numbers(operands);
            switch (op) {
                case "q": saved.add(st.copy()); canvas.save(); break;
                case "Q": if (!saved.isEmpty()) { st = saved.remove(saved.size() - 1); canvas.restore(); } break;
                case "cm": if (n.length == 6) canvas.concat(matrix(n)); break;
                case "w": if (n.length == 1) st.lineWidth = n[0]; break;
                case "m": if (n.length == 2) path.moveTo(n[0], n[1]); break;
                case "l": if (n.length == 2) path.lineTo(n[0], n[1]); break;
                case "c": if (n.length == 6) path.cubicTo(n[0], n[1], n[2], n[3], n[4], n[5]); break;
                case "v": if (n.length == 4) path.quadTo(n[0], n[1], n[2], n[3]); break;
                case "y": if (n.length == 4) path.cubicTo(n[0], n[1], n[2], n[3], n[2], n[3]); break;
                case "re": if (n.length == 4) path.addRect(Math.min(n[0], n[0] + n[2]), Math.min(n[1], n[1] + n[3]),
                        Math.max(n[0], n[0] + n[2]), Math.max(n[1], n[1] + n[3]), Path.Direction.CW); break;
                case "h": path.close(); break;
                case "W": case "W*": clip = true; break;
                case "f": case "F": case "f*": case "S": case "s": case "B": case "B*": case "b": case "b*": case "n":
                    if (op.equals("s") || op.startsWith("b")) path.close();
                    path.setFillType(op.endsWith("*") ? Path.FillType.EVEN_ODD : Path.FillType.WINDING);
                    if (!op.equals("S") && !op.equals("s") && !op.equals("n")) {
                        paint.setStyle(Paint.Style.FILL);
                        paint.setColor(st.fill);
                        canvas.drawPath(path, paint);
                    }
                    if (op.equals("S") || op.equals("s") || op.startsWith("B") || op.startsWith("b")) {
                        paint.setStyle(Paint.Style.STROKE);
                        paint.setStrokeWidth(st.lineWidth);
                        paint.setColor(st.stroke);
                        canvas.drawPath(path, paint);
                    }
                    if (clip) canvas.clipPath(path);
                    clip = false;
                    path = new Path();
                    break;
                case "g": case "rg": case "k": case "sc": case "scn": if (n.length > 0) st.fill = color(n); break;
                case "G": case "RG": case "K": case "SC": case "SCN": if (n.length > 0) st.stroke = color(n); break;
                case "BT": tm.reset(); lm.reset(); break;
                case "Tf": if (operands.size() == 2 && operands.get(1) instanceof Number) st.fontSize = ((Number) operands.get(1)).floatValue(); break;
                case "TL": if (n.length == 1) st.leading = n[0]; break;
                case "Tm": if (n.length == 6) { tm.set(matrix(n)); lm.set(tm); } break;
                case "Td": case "TD": if (n.length == 2) {
                    if (op.equals("TD")) st.leading = -n[1];
                    lm.preTranslate(n[0], n[1]);
                    tm.set(lm);
                } break;
                case "T*": lm.preTranslate(0, -st.leading); tm.set(lm); break;
                case "'": case "\"": case "Tj": case "TJ":
                    if (!op.equals("Tj") && !op.equals("TJ")) { lm.preTranslate(0, -st.leading); tm.set(lm); }
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(st.fill);
                    paint.setTextSize(st.fontSize);
                    for (Object shown : operands) {
                        List<?> parts = shown instanceof List ? (List<?>) shown : java.util.Collections.singletonList(shown);
                        for (Object part : parts) {
                            if (part instanceof Number) {
                                tm.preTranslate(-((Number) part).floatValue() / 1000 * st.fontSize, 0);
                            } else if (part instanceof byte[]) {
                                String s = new String((byte[]) part, StandardCharsets.ISO_8859_1);
                                canvas.save();
                                canvas.concat(tm);
                                canvas.scale(1, -1);
                                canvas.drawText(s, 0, 0, paint);
                                canvas.restore();
                                tm.preTranslate(paint.measureText(s), 0);
                            }
                        }
                    }
                    break;
                default:
                    break; // images, shadings and marked content are not drawn
            }
            operands.clear();
        }
        canvas.restore();
    }

    private static float[] numbers(List<Object> operands) {
        float[] n = new float[operands.size()];
        for (int i = 0; i < n.length; i++) {
            if (!(operands.get(i) instanceof Number)) return new float[0];
            n[i] = ((Number) operands.get(i)).floatValue();
        }
        return n;
    }

    private static Matrix matrix(float[] n) {
        Matrix m = new Matrix();
        m.setValues(new float[]{n[0], n[2], n[4], n[1], n[3], n[5], 0, 0, 1});
        return m;
    }

    private static int color(float[] n) {
        if (n.length >= 4) {
            float k = 1 - n[3];
            return Color.rgb(Math.round(255 * (1 - n[0]) * k), Math.round(255 * (1 - n[1]) * k), Math.round(255 * (1 - n[2]) * k));
        }
        if (n.length == 3) return Color.rgb(Math.round(255 * n[0]), Math.round(255 * n[1]), Math.round(255 * n[2]));
        return Color.rgb(Math.round(255 * n[0]), Math.round(255 * n[0]), Math.round(255 * n[0]));
    }
}
