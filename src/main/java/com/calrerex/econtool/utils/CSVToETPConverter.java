package com.calrerex.econtool.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import chars.CharsKt;

import closeables.CloseableKt;

import collections.ArrayLists;
import collections.CollectionsKt;
import collections.IterablesKt;

import com.calrerex.econtool.R;

import helpers.AppSettings;
import helpers.FunctionTranslator;
import helpers.ParenthesisInfo;

import io.ExposedByteArrayOutputStream;
import io.FilesKt;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import streams.ByteStreamsKt;

import text.Charsets;
import text.StringsKt;

public final class CSVToETPConverter extends AppCompatActivity {
    public final AppSettings storageHelper = new AppSettings();
    public String protocolText = "";

    public static final String normalizeKey(String s) {
        return StringsKt.replace(StringsKt.replace(StringsKt.normalizeText(StringsKt.trim(StringsKt.trim(s).toString(), '\"')).toLowerCase(Locale.ROOT), " ", ""), "_", "");
    }

    public static final String getColumnValue(LinkedHashMap columnIndex, ArrayList fields, String name) {
        Integer index = (Integer) columnIndex.get(normalizeKey(name));
        String value = "";
        if (index != null) {
            int i = index;
            String raw = (String) (i >= 0 && i < fields.size() ? fields.get(i) : null);
            if (raw != null) {
                String trimmed = StringsKt.trim(raw).toString();
                if (trimmed != null) {
                    String unquoted = StringsKt.trim(trimmed, '\"');
                    if (unquoted != null) {
                        value = unquoted;
                    }
                }
            }
        }
        return value;
    }

    public static final String formatCommandList(String s) {
        Iterable parts = StringsKt.split(StringsKt.replace(StringsKt.replace(s, "\n", ";"), ",", ";"), new String[]{";"}, 0, 6);
        ArrayList rawParts = new ArrayList<>(IterablesKt.collectionSizeOrDefault(parts));
        for (String part : (Iterable<String>) parts) {
            rawParts.add(StringsKt.trim(part).toString());
        }
        ArrayList cleaned = new ArrayList<>();
        for (Object element : rawParts) {
            Object value;
            Object kept = value = element;
            if (((String) value).length() > 0) {
                cleaned.add(kept);
            }
        }
        return CollectionsKt.joinToString(cleaned, "; ", null, null, null, 62);
    }

    private static String escapeXmlAttribute(String s) {
        StringBuilder out = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '\"': out.append("&quot;"); break;
                case '\'': out.append("&apos;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    public static final ArrayList splitCsvLine(char delimiter, String line) {
        ArrayList fields = new ArrayList<>(16);
        StringBuilder cur = new StringBuilder();
        int pos = 0;
        int inQuotes = 0;
        while (pos < line.length()) {
            char c = line.charAt(pos);
            if (c == '\"') {
                if (inQuotes != 0) {
                    int next = pos + 1;
                    // A doubled quote inside a quoted field is a literal quote
                    if ((next < line.length() ? line.charAt(next) : '\u0000') == '\"') {
                        cur.append('\"');
                        pos += 2;
                        continue;
                    }
                    inQuotes = 0;
                    pos = next;
                    continue;
                }
                pos++;
                inQuotes = 1;
                continue;
            }
            if (c == delimiter && inQuotes == 0) {
                String field = cur.toString();
                fields.add(StringsKt.trim(StringsKt.trim(field).toString(), '\"'));
                cur.setLength(0);
            } else {
                cur.append(c);
            }
            pos++;
        }
        String last = cur.toString();
        fields.add(StringsKt.trim(StringsKt.trim(last).toString(), '\"'));
        return fields;
    }

    public static void convertCsvToXml(File file, File outFile, String protocolName) throws Exception {
        FileInputStream stream = new FileInputStream(file);
        byte[] bytes;
        try {
            long fileLength = file.length();
            if (fileLength > 2147483647L) {
                String message = "File " + file + " is too big (" + fileLength + " bytes) to fit in memory.";
                throw new OutOfMemoryError(message);
            }
            int size = (int) fileLength;
            bytes = new byte[size];
            int offset = 0;
            int remaining = size;
            while (remaining > 0) {
                int read = stream.read(bytes, offset, remaining);
                if (read < 0) {
                    break;
                }
                remaining -= read;
                offset += read;
            }
            if (remaining > 0) {
                bytes = Arrays.copyOf(bytes, offset);
            } else {
                // The file grew while it was being read
                int extraByte = stream.read();
                if (extraByte != -1) {
                    ExposedByteArrayOutputStream extra = new ExposedByteArrayOutputStream(8193);
                    extra.write(extraByte);
                    ByteStreamsKt.copyTo(stream, extra, 8192);
                    int totalSize = extra.size() + size;
                    if (totalSize < 0) {
                        String message = "File " + file + " is too big to fit in memory.";
                        throw new OutOfMemoryError(message);
                    }
                    byte[] extraBytes = extra.getBuffer();
                    bytes = Arrays.copyOf(bytes, totalSize);
                    System.arraycopy(extraBytes, 0, bytes, size, extra.size());
                }
            }
        } catch (Throwable e) {
            try {
                throw e;
            } finally {
                CloseableKt.closeFinally(stream, e);
            }
        }
        CloseableKt.closeFinally(stream, null);
        String decoded;
        try {
            Charset charset = Charsets.UTF_8;
            decoded = StringsKt.normalizeText(charset.newDecoder().decode(ByteBuffer.wrap(bytes)).toString());
        } catch (Exception e) {
            Charset charset = Charset.forName("Windows-1251");
            decoded = StringsKt.normalizeText(new String(bytes, charset));
        }
        Iterable lines = StringsKt.split(StringsKt.replace(StringsKt.replace(decoded, "\r\n", "\n"), "\r", "\n"), new String[]{"\n"}, 0, 6);
        int capacity = IterablesKt.collectionSizeOrDefault(lines);
        ArrayList trimmed = new ArrayList<>(capacity);
        for (String line : (Iterable<String>) lines) {
            trimmed.add(StringsKt.trim(line).toString());
        }
        ArrayList lineList = new ArrayList<>();
        for (Object element : trimmed) {
            Object value;
            Object kept = value = element;
            if (((String) value).length() > 0) {
                lineList.add(kept);
            }
        }
        if (lineList.size() < 2) {
            throw new Exception("CSV пустой или только заголовок");
        }
        String headerLine = (String) lineList.get(0);
        int headerCount = 0;
        int headerCount2 = 0;
        for (int i6 = 0; i6 < headerLine.length(); i6++) {
            if (headerLine.charAt(i6) == ';') {
                headerCount++;
            }
        }
        for (int i7 = 0; i7 < headerLine.length(); i7++) {
            if (headerLine.charAt(i7) == ',') {
                headerCount2++;
            }
        }
        // The header decides the delimiter: ';' only if it occurs more often than ','
        char delimiter = headerCount <= headerCount2 ? ',' : ';';
        ArrayList headerFields = splitCsvLine(delimiter, (String) lineList.get(0));
        LinkedHashMap columnIndex = new LinkedHashMap<>(16);
        for (int index = 0; index < headerFields.size(); index++) {
            String normalizedKey = normalizeKey((String) headerFields.get(index));
            columnIndex.put(normalizedKey, index);
        }
        StringBuilder xml = new StringBuilder(65536);
        xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
        xml.append("<PROTOCOL NAME=\"" + escapeXmlAttribute(protocolName) + "\">");
        xml.append("\n\t<SERVICE TYPE=\"SERVICE01\"\n\t\tINITLINE=\"ATD; ATTP0\"\n\t\tINITCMD=\"0100\"\n\t\tINITCMDANSW = \"4100\"\n\t\tNAME = \"CURRENT OBD2 DATA (SERVICE01)\">\n\t\tINCLUDE(OBD2Pids)\n\t</SERVICE>\n\tINCLUDE(ELMDATA)\n\tINCLUDE(S03S07)\n");
        xml.append("\t<SERVICE TYPE=\"STDELMCP\" INITLINE=\"ATS0\" INITCMD=\"ATS0\" INITCMDANSW = \"OK\" NAME=\"" + escapeXmlAttribute(protocolName) + "\">");
        xml.append("\n");
        for (int row = 1; row < lineList.size(); row++) {
            ArrayList fields = splitCsvLine(delimiter, (String) lineList.get(row));
            String name = getColumnValue(columnIndex, fields, "Name");
            if (StringsKt.isBlank(name)) {
                continue;
            }
            String header = getColumnValue(columnIndex, fields, "Header");
            String startDiag = getColumnValue(columnIndex, fields, "startDiagnostic");
            String stopDiag = getColumnValue(columnIndex, fields, "stopDiagnostic");
            String modeAndPid = getColumnValue(columnIndex, fields, "ModeAndPID");
            String cmd = StringsKt.replace(modeAndPid.toUpperCase(Locale.ROOT), "0X", "");
            String rawFormula = getColumnValue(columnIndex, fields, "Equation");
            StringBuilder rawFormulaBuilder = new StringBuilder(rawFormula.length());
            ArrayList parenStack = new ArrayList<>();
            int depth = 0;
            int j2 = 0;
            while (j2 < rawFormula.length()) {
                char c = rawFormula.charAt(j2);
                if (c == '(') {
                    int idx2 = j2 - 1;
                    while (idx2 >= 0 && CharsKt.isWhitespace(rawFormula.charAt(idx2))) {
                        idx2--;
                    }
                    boolean prevIsIdent;
                    if (idx2 >= 0) {
                        char prev = rawFormula.charAt(idx2);
                        prevIsIdent = Character.isLetterOrDigit(prev) || prev == '_' || prev == '.';
                    } else {
                        prevIsIdent = false;
                    }
                    parenStack.add(new ParenthesisInfo(depth, prevIsIdent));
                    rawFormulaBuilder.append(c);
                    j2++;
                    depth++;
                } else if (c == ')') {
                    if (depth > 0) {
                        depth--;
                    }
                    if (!parenStack.isEmpty()) {
                        parenStack.remove(ArrayLists.getLastIndex(parenStack));
                    }
                    rawFormulaBuilder.append(c);
                    j2++;
                } else if (c != ',') {
                    rawFormulaBuilder.append(c);
                    j2++;
                } else {
                    // A comma between digits is a decimal comma, unless it separates
                    // the arguments of the function call it directly belongs to
                    int k0 = j2 - 1;
                    while (k0 >= 0 && CharsKt.isWhitespace(rawFormula.charAt(k0))) {
                        k0--;
                    }
                    int j = j2 + 1;
                    j2 = j;
                    while (j < rawFormula.length() && CharsKt.isWhitespace(rawFormula.charAt(j))) {
                        j++;
                    }
                    if (k0 >= 0 && j < rawFormula.length() && Character.isDigit(rawFormula.charAt(k0))
                            && Character.isDigit(rawFormula.charAt(j))) {
                        if (parenStack.isEmpty()) {
                            rawFormulaBuilder.append('.');
                            continue;
                        }
                        ParenthesisInfo parenInfo = (ParenthesisInfo) CollectionsKt.last(parenStack);
                        if (!parenInfo.isFunctionCall || depth != parenInfo.depth + 1) {
                            rawFormulaBuilder.append('.');
                            continue;
                        }
                    }
                    rawFormulaBuilder.append(',');
                }
            }
            String equationWithoutCommas = rawFormulaBuilder.toString();
            // {name:number} is written as name.number
            Pattern pattern = Pattern.compile("\\{\\s*([A-Za-z0-9_]+)\\s*:\\s*([0-9]+)\\s*\\}");
            Matcher matcher = pattern.matcher(equationWithoutCommas);
            if (!matcher.find(0)) {
                matcher = null;
            }
            if (matcher != null) {
                int length = equationWithoutCommas.length();
                StringBuilder groupsExpandedBuilder = new StringBuilder(length);
                int copiedUpTo = 0;
                do {
                    groupsExpandedBuilder.append(equationWithoutCommas, copiedUpTo, matcher.start());
                    groupsExpandedBuilder.append((CharSequence) (matcher.group(1) + "." + matcher.group(2)));
                    copiedUpTo = matcher.end();
                    int nextStart = matcher.end() + (matcher.end() == matcher.start() ? 1 : 0);
                    if (nextStart <= equationWithoutCommas.length()) {
                        Matcher nextMatcher = matcher.pattern().matcher(equationWithoutCommas);
                        matcher = !nextMatcher.find(nextStart) ? null : nextMatcher;
                    } else {
                        matcher = null;
                    }
                } while (copiedUpTo < length && matcher != null);
                if (copiedUpTo < length) {
                    groupsExpandedBuilder.append(equationWithoutCommas, copiedUpTo, length);
                }
                equationWithoutCommas = groupsExpandedBuilder.toString();
            }
            String equation = translateFormula(equationWithoutCommas);
            String shortName = getColumnValue(columnIndex, fields, "ShortName");
            String unit = getColumnValue(columnIndex, fields, "Units");
            String minScale = getColumnValue(columnIndex, fields, "Min Value");
            String maxScale = getColumnValue(columnIndex, fields, "Max Value");
            StringBuilder precmdParts = new StringBuilder();
            if (!StringsKt.isBlank(header)) {
                precmdParts.append("ATSH");
                precmdParts.append(header);
            }
            if (!StringsKt.isBlank(startDiag)) {
                if (precmdParts.length() > 0) {
                    precmdParts.append("; ");
                }
                precmdParts.append(formatCommandList(startDiag));
            }
            String preCmd = precmdParts.toString();
            String postCmd = !StringsKt.isBlank(stopDiag) ? formatCommandList(stopDiag) : "";
            String hex;
            if (cmd.length() < 2) {
                hex = "";
            } else {
                // Expected answer: mode + 0x40 followed by the rest of the command
                int cmdMode = Integer.parseInt(cmd.substring(0, 2), 16);
                hex = String.format("%02X", Arrays.copyOf(new Object[]{Integer.valueOf(cmdMode + 64)}, 1)) + cmd.substring(2);
                if (hex.length() >= 8 && StringsKt.indexOf(hex, "0401", 0, false, 6) == hex.length() - 4) {
                    hex = hex.substring(0, hex.length() - 4);
                }
            }
            StringBuilder sb = new StringBuilder();
            sb.append("\t\t<PID NAME=\"" + escapeXmlAttribute(name) + "\"");
            if (preCmd.length() > 0) {
                sb.append(" PRECMD=\"" + escapeXmlAttribute(preCmd) + "\"");
            }
            sb.append(" CMD=\"" + escapeXmlAttribute(cmd) + "\" CMDANSW=\"" + escapeXmlAttribute(hex) + "\"");
            if (postCmd.length() > 0) {
                sb.append(" POSTCMD=\"" + escapeXmlAttribute(postCmd) + "\"");
            }
            if (!StringsKt.isBlank(equation)) {
                sb.append(" FORMULA=\"" + escapeXmlAttribute(equation) + "\"");
            }
            if (!StringsKt.isBlank(shortName)) {
                sb.append(" SHORTTITLE=\"" + escapeXmlAttribute(shortName) + "\"");
            }
            if (!StringsKt.isBlank(unit)) {
                sb.append(" UNIT=\"" + escapeXmlAttribute(unit) + "\"");
            }
            if (!StringsKt.isBlank(minScale)) {
                sb.append(" MINSCALE=\"" + escapeXmlAttribute(minScale) + "\"");
            }
            if (!StringsKt.isBlank(maxScale)) {
                sb.append(" MAXSCALE=\"" + escapeXmlAttribute(maxScale) + "\"");
            }
            sb.append(" />");
            String pidLine = sb.toString();
            xml.append(pidLine);
            xml.append("\n");
        }
        xml.append("\t</SERVICE>\n</PROTOCOL>\n");
        String xmlText = xml.toString();
        FilesKt.writeText(outFile, xmlText, Charsets.UTF_8);
    }

    public static final String translateFormula(String s) {
        String trimmed = StringsKt.trim(s).toString();
        if (trimmed.length() == 0) {
            return trimmed;
        }
        FunctionTranslator translator = FunctionTranslator.INSTANCE;
        StringBuilder sb = new StringBuilder();
        int pos = 0;
        // Translate the contents of every top-level bracket group
        while (pos < trimmed.length()) {
            char c = trimmed.charAt(pos);
            if (c != '(') {
                sb.append(c);
                pos++;
                continue;
            }
            int end = pos + 1;
            int depth = 1;
            for (; end < trimmed.length() && depth > 0; end++) {
                char c2 = trimmed.charAt(end);
                if (c2 == '(') {
                    depth++;
                } else if (c2 == ')') {
                    depth--;
                }
            }
            if (depth != 0) {
                String rest = trimmed.substring(pos);
                sb.append(rest);
                break;
            }
            String inner = trimmed.substring(pos + 1, end - 1);
            String translated = (String) translator.translate(inner);
            sb.append('(');
            sb.append(translated);
            sb.append(')');
            pos = end;
        }
        String functionResult = sb.toString();
        String expression = StringsKt.trim(functionResult).toString();
        // Drop one pair of brackets that encloses the whole expression
        if (StringsKt.startsWith(expression, "(") && expression.endsWith(")")) {
            int length = expression.length();
            int k5 = 0;
            int depth5 = 0;
            while (true) {
                if (k5 >= length) {
                    if (depth5 == 0) {
                        String unwrapped = expression.substring(1, expression.length() - 1);
                        expression = StringsKt.trim(unwrapped).toString();
                    }
                    break;
                }
                char c3 = expression.charAt(k5);
                if (c3 == '(') {
                    depth5++;
                } else if (c3 == ')') {
                    depth5--;
                }
                if ((depth5 == 0 && k5 != StringsKt.getLastIndex(expression)) || depth5 < 0) {
                    break;
                }
                k5++;
            }
        }
        // Split on '&' outside of brackets and chain the parts with and(...)
        ArrayList parseLines = new ArrayList<>();
        StringBuilder sb2 = new StringBuilder();
        int length = expression.length();
        int depth = 0;
        for (int i = 0; i < length; i++) {
            char c4 = expression.charAt(i);
            if (c4 != '&') {
                if (c4 != '(') {
                    if (c4 != ')') {
                        sb2.append(c4);
                    } else {
                        depth--;
                        sb2.append(c4);
                    }
                } else {
                    depth++;
                    sb2.append(c4);
                }
            } else if (depth == 0) {
                String andParam = sb2.toString();
                parseLines.add(StringsKt.trim(andParam).toString());
                sb2.setLength(0);
            } else {
                sb2.append(c4);
            }
        }
        String lastParam = sb2.toString();
        parseLines.add(StringsKt.trim(lastParam).toString());
        if (parseLines.size() <= 1) {
            return expression;
        }
        String combined = translateFormula((String) parseLines.get(0));
        int size = parseLines.size();
        for (int i = 1; i < size; i++) {
            combined = "and(" + combined + ", " + translateFormula((String) parseLines.get(i)) + ")";
        }
        return combined;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        if ("android.intent.action.VIEW".equals(getIntent().getAction())) {
            Uri fileUri = getIntent().getData();
            Objects.requireNonNull(fileUri);
            Context baseContext = getBaseContext();
            File storageDir = AppSettings.getStorageDir(baseContext);
            // Holds the protocols folder first and then the imported file
            File targetFile = new File(storageDir, "/UserProtocols/");
            label:
            {
                try {
                    targetFile.mkdir();
                    String path = fileUri.getPath();
                    String fileName = "/UserProtocols/" + new File(path).getName();
                    Context baseContext2 = getBaseContext();
                    File storageDir2 = AppSettings.getStorageDir(baseContext2);
                    targetFile = new File(storageDir2, fileName);
                    String pathE = fileUri.getPath();
                    if (!StringsKt.contains(pathE, "com.calrerex.econtool", false)) {
                        targetFile.createNewFile();
                        FileOutputStream output = new FileOutputStream(targetFile);
                        InputStream inputStream = getContentResolver().openInputStream(fileUri);
                        String pathF = fileUri.getPath();
                        protocolText = FilesKt.getNameWithoutExtension(new File(pathF));
                        if (inputStream != null) {
                            byte[] buffer = new byte[8192];
                            while (true) {
                                int bytesRead = inputStream.read(buffer);
                                if (bytesRead <= 0) {
                                    break;
                                }
                                output.write(buffer, 0, bytesRead);
                            }
                        }
                        output.flush();
                        output.close();
                    } else {
                        protocolText = FilesKt.getNameWithoutExtension(targetFile);
                    }
                } catch (Exception ex) {
                    Toast.makeText(this, R.string.ProtNotAdded, 1).show();
                    targetFile.delete();
                    break label;
                }
                if (targetFile.exists()) {
                    File parent = targetFile.getParentFile();
                    String xmlName = FilesKt.getNameWithoutExtension(targetFile).concat(".xml");
                    File xmlFile = new File(parent, xmlName);
                    try {
                        convertCsvToXml(targetFile, xmlFile, protocolText);
                        targetFile.delete();
                        Toast.makeText(this, R.string.ProtAdded, 1).show();
                    } catch (Exception ex2) {
                        try {
                            xmlFile.delete();
                        } catch (Exception e2) {
                        }
                        try {
                            targetFile.delete();
                        } catch (Exception e3) {
                        }
                        Toast.makeText(this, R.string.ProtNotAdded, 1).show();
                    }
                }
            }
            finish();
        }
        super.onCreate(bundle);
    }
}
