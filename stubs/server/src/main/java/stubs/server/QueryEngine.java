// Stand-in for the library server's data query API ("data_gets", similar, relation): one query
// engine over the seed tables of seed.json, answering in the Rows/Cells envelope the app parses.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class QueryEngine {
    /** A record: column name -> value; lookups ignore case. */
    class Rec {
        final String table;
        final Map<String, String> cols = new LinkedHashMap<>();
        final Map<String, String> lower = new LinkedHashMap<>();

        Rec(String table) {
            this.table = table;
        }

        void put(String k, String v) {
            cols.put(k, v);
            lower.put(k.toLowerCase(Locale.ROOT), v);
        }

        String get(String name) {
            String v = lower.get(name.toLowerCase(Locale.ROOT));
            if (v == null && name.contains("@")) {
                String base = name.substring(0, name.indexOf('@'));
                String lang = name.substring(name.indexOf('@') + 1);
                if (lang.equalsIgnoreCase("CN")) v = lower.get(base.toLowerCase(Locale.ROOT));
            }
            if (v == null && name.equalsIgnoreCase("Year")) {
                String d = get("Date");
                if (d.length() >= 4) v = d.substring(0, 4);
            }
            if (v == null && name.equalsIgnoreCase("Theme"))
                v = get("Title") + ";" + get("KeyWords") + ";" + get("Summary");
            if (v == null && table.equalsIgnoreCase("XKCLS") && name.toUpperCase(Locale.ROOT).endsWith("COUNT"))
                v = count(this, name.toUpperCase(Locale.ROOT));
            if (v == null && (name.equalsIgnoreCase("Type") || name.equalsIgnoreCase("TableName")
                    || name.equalsIgnoreCase("PhysicalTableName"))) v = table;
            return v == null ? "" : v;
        }

        String id() {
            return get("Id");
        }

        /** The column's own name for a requested spelling (fields match ignoring case). */
        String name(String requested) {
            for (String k : cols.keySet()) if (k.equalsIgnoreCase(requested)) return k;
            for (String k : new String[]{"Year", "Theme", "Type", "TableName", "PhysicalTableName"})
                if (k.equalsIgnoreCase(requested)) return k;
            return requested;
        }
    }

    /** The Chinese literature the app's subject and fast-news pages list (searchconfig "kuaibao"). */
    static final String CHINESE = "Literature{CJFD,CDFD,CMFD,CCND,CPFD}";
    /** Columns holding dates or years ("CitedTimes" and other counts don't end so). */
    static final Pattern DATED = Pattern.compile("(?i).*(date|year|time|yearissue)");

    /**
     * A subject category's counts (XKCLS ALLCOUNT, UPDATECOUNT and their FOREIGN twins) from the
     * records under its code: all of them, or those updated today.
     */
    String count(Rec cat, String col) {
        String code = cat.get("CODE").toLowerCase(Locale.ROOT), today = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
        int n = 0;
        for (Rec r : rowsOf(col.startsWith("FOREIGN") ? "XSKB_WWWX" : CHINESE))
            if (r.get("IndustryCatagoryCode").toLowerCase(Locale.ROOT).startsWith(code)
                    && (!col.endsWith("UPDATECOUNT") || r.get("UpdateDate").startsWith(today))) n++;
        return String.valueOf(n);
    }

    /** Seed values starting with "~/" are links on this server: "~" becomes its base URL. */
    final ThreadLocal<String> base = ThreadLocal.withInitial(() -> "");
    final Map<String, List<Rec>> tables = new LinkedHashMap<>();
    final Map<String, String> aliases = new LinkedHashMap<>();
    final Map<String, Map<String, String>> codes = new LinkedHashMap<>();

    QueryEngine(JsonObject seed) {
        for (Map.Entry<String, JsonElement> t : seed.getAsJsonObject("tables").entrySet()) {
            List<Rec> rows = new ArrayList<>();
            for (JsonElement e : t.getValue().getAsJsonArray()) {
                Rec r = new Rec(t.getKey());
                for (Map.Entry<String, JsonElement> c : e.getAsJsonObject().entrySet())
                    r.put(c.getKey(), c.getValue().getAsString());
                rows.add(r);
            }
            tables.put(t.getKey().toUpperCase(Locale.ROOT), rows);
        }
        shiftDates();
        for (Map.Entry<String, JsonElement> a : seed.getAsJsonObject("aliases").entrySet())
            aliases.put(a.getKey().toUpperCase(Locale.ROOT), a.getValue().getAsString());
        for (Map.Entry<String, JsonElement> d : seed.getAsJsonObject("codes").entrySet()) {
            Map<String, String> m = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> c : d.getValue().getAsJsonObject().entrySet())
                m.put(c.getKey(), c.getValue().getAsString());
            codes.put(d.getKey(), m);
        }
    }

    /** Moves every date and year by whole years, so that the newest records (UpdateDate) fall in this year. */
    void shiftDates() {
        int newest = 0;
        for (List<Rec> rows : tables.values())
            for (Rec r : rows)
                if (r.get("UpdateDate").matches("\\d{4}.*")) newest = Math.max(newest, Integer.parseInt(r.get("UpdateDate").substring(0, 4)));
        int shift = newest == 0 ? 0 : Calendar.getInstance().get(Calendar.YEAR) - newest;
        for (List<Rec> rows : tables.values())
            for (Rec r : rows)
                for (Map.Entry<String, String> c : new ArrayList<>(r.cols.entrySet()))
                    if (DATED.matcher(c.getKey()).matches() && c.getValue().matches("(19|20)\\d\\d(\\d\\d|\\D.*)?"))
                        r.put(c.getKey(), (Integer.parseInt(c.getValue().substring(0, 4)) + shift) + c.getValue().substring(4));
    }

    /** The rows of a type: a table, an alias, or a union written Name{T1,T2,...}. */
    List<Rec> rowsOf(String type) {
        List<Rec> out = new ArrayList<>();
        type = type.trim();
        int b = type.indexOf('{');
        if (b >= 0) {
            for (String t : type.substring(b + 1, type.lastIndexOf('}')).split(","))
                out.addAll(rowsOf(t));
            return out;
        }
        String key = type.toUpperCase(Locale.ROOT);
        if (aliases.containsKey(key)) key = aliases.get(key).toUpperCase(Locale.ROOT);
        List<Rec> rows = tables.get(key);
        if (rows != null) out.addAll(rows);
        return out;
    }

    Rec byId(String id) {
        for (List<Rec> rows : tables.values())
            for (Rec r : rows)
                if (r.id().equalsIgnoreCase(id) || r.get("FileName").equalsIgnoreCase(id)) return r;
        return null;
    }

    /** data_gets: type, fields, query, group, order, start, length. */
    JsonObject dataGets(String type, String fields, String query, String group, String order,
                        int start, int length) {
        long t0 = System.currentTimeMillis();
        Node cond = new Parser(query == null ? "" : query).parse();
        List<Rec> hits = new ArrayList<>();
        for (Rec r : rowsOf(type)) if (cond == null || cond.test(r)) hits.add(r);
        List<String> names = splitFields(fields);
        if (group != null && !group.trim().isEmpty()) return groupBy(hits, names, group.trim(), order, start, length, t0);
        sort(hits, order);
        return envelope(hits, names, start, length, t0);
    }

    JsonObject envelope(List<Rec> hits, List<String> names, int start, int length, long t0) {
        JsonArray rows = new JsonArray();
        for (int i = Math.max(start, 0); i < hits.size() && rows.size() < length; i++) {
            Rec r = hits.get(i);
            JsonArray cells = new JsonArray();
            List<String> cols = names.isEmpty() ? new ArrayList<>(r.cols.keySet()) : names;
            for (String n : cols) {
                String v = r.get(n);
                cells.add(cell(r.name(n), v.startsWith("~/") ? base.get() + v.substring(1) : v));
            }
            JsonObject row = new JsonObject();
            row.addProperty("Type", r.table);
            row.addProperty("Id", r.id());
            row.add("Cells", cells);
            rows.add(row);
        }
        JsonObject o = new JsonObject();
        o.addProperty("Description", "");
        o.addProperty("Start", start);
        o.addProperty("Count", hits.size());
        o.addProperty("ErrorCode", 0);
        o.addProperty("ErrorMessage", "");
        o.addProperty("ProcessingTime", (int) (System.currentTimeMillis() - t0));
        o.add("Info", new JsonArray());
        o.add("Rows", rows);
        return o;
    }

    static JsonObject cell(String name, String value) {
        JsonObject c = new JsonObject();
        c.addProperty("Name", name);
        c.addProperty("Value", value);
        return c;
    }

    static List<String> splitFields(String fields) {
        List<String> out = new ArrayList<>();
        if (fields == null) return out;
        int depth = 0, from = 0;
        for (int i = 0; i <= fields.length(); i++) {
            char c = i < fields.length() ? fields.charAt(i) : ',';
            if (c == '(') depth++;
            else if (c == ')') depth--;
            else if (c == ',' && depth == 0) {
                String f = fields.substring(from, i).trim();
                if (!f.isEmpty() && !f.equals("*")) out.add(f);
                from = i + 1;
            }
        }
        return out;
    }

    /** One row per distinct value of the group field (';'-lists count once per element). */
    JsonObject groupBy(List<Rec> hits, List<String> names, String group, String order, int start,
                       int length, long t0) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        String name = hits.isEmpty() ? group : hits.get(0).name(group);
        Map<String, String> labels = new LinkedHashMap<>();
        for (Rec r : hits) {
            String[] vals = r.get(group).split(";");
            String[] nameVals = labelSource(r, group);
            for (int i = 0; i < vals.length; i++) {
                String v = vals[i].trim();
                if (v.isEmpty()) continue;
                counts.merge(v, 1, Integer::sum);
                if (nameVals != null && i < nameVals.length) labels.putIfAbsent(v, nameVals[i].trim());
            }
        }
        List<Rec> groups = new ArrayList<>();
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            Rec g = new Rec("");
            g.put(name, e.getKey());
            g.put("count(*)", String.valueOf(e.getValue()));
            for (String n : names) {
                if (n.toUpperCase(Locale.ROOT).startsWith("CODENAME(")) {
                    String dict = n.contains("#") ? n.split("#")[1] : "";
                    Map<String, String> d = codes.get(dict);
                    String label = d != null && d.containsKey(e.getKey()) ? d.get(e.getKey()) : labels.get(e.getKey());
                    g.put(n, label == null ? e.getKey() : label);
                }
            }
            groups.add(g);
        }
        sort(groups, order);
        return envelope(groups, names, start, length, t0);
    }

    /** For code columns, the parallel name column of the same record gives a display name. */
    static String[] labelSource(Rec r, String group) {
        String g = group.toLowerCase(Locale.ROOT);
        String src = g.equals("creatorcode") ? "Creator" : g.equals("contributorcode") ? "Contributor"
                : g.equals("fundcode") ? "Fund" : g.equals("subjectsubcolumncode") ? "SubjectSubColumn"
                : g.equals("documentid") ? "Document" : null;
        return src == null ? null : r.get(src).split(";");
    }

    static void sort(List<Rec> rows, String order) {
        if (order == null || order.trim().isEmpty()) return;
        Comparator<Rec> cmp = null;
        for (String part : order.split(",(?![^()]*\\))")) {
            String p = part.trim();
            if (p.isEmpty()) continue;
            boolean desc = p.toLowerCase(Locale.ROOT).endsWith(" desc");
            String f = p.replaceAll("(?i)\\s+(desc|asc)$", "").trim();
            Comparator<Rec> c = (a, b) -> compare(a.get(f), b.get(f));
            if (desc) c = c.reversed();
            cmp = cmp == null ? c : cmp.thenComparing(c);
        }
        if (cmp != null) rows.sort(cmp);
    }

    static int compare(String a, String b) {
        try {
            return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
        } catch (NumberFormatException e) {
            return a.compareToIgnoreCase(b);
        }
    }

    /** similar/<type>/<Id>: records of the same table ranked by shared keywords and subject. */
    JsonObject similar(String type, String id, String fields, int start, int length) {
        long t0 = System.currentTimeMillis();
        Rec self = byId(id);
        List<Rec> pool = rowsOf(type);
        if (pool.isEmpty() && self != null) pool = rowsOf(self.table);
        List<Rec> hits = new ArrayList<>();
        Map<Rec, Integer> score = new LinkedHashMap<>();
        if (self != null) {
            Set<String> words = terms(self);
            for (Rec r : pool) {
                if (r.id().equals(self.id())) continue;
                int s = 0;
                for (String w : terms(r)) if (words.contains(w)) s++;
                if (s > 0) {
                    score.put(r, s);
                    hits.add(r);
                }
            }
            hits.sort((a, b) -> score.get(b) - score.get(a));
        }
        return envelope(hits, splitFields(fields), start, length, t0);
    }

    static Set<String> terms(Rec r) {
        Set<String> s = new HashSet<>();
        for (String f : new String[]{"KeyWords", "Subject", "KEYWORD"})
            for (String w : r.get(f).split("[;,；，]"))
                if (!w.trim().isEmpty()) s.add(w.trim().toLowerCase(Locale.ROOT));
        return s;
    }

    /** relation/<Id>/refer: the records this one cites (References) and those that cite it. */
    JsonObject relation(String id, String fields, int start, int length) {
        long t0 = System.currentTimeMillis();
        List<Rec> hits = new ArrayList<>();
        Rec self = byId(id);
        if (self != null) {
            for (String ref : self.get("References").split(";")) {
                Rec r = ref.isEmpty() ? null : byId(ref);
                if (r != null) hits.add(r);
            }
            for (List<Rec> rows : tables.values())
                for (Rec r : rows)
                    for (String ref : r.get("References").split(";"))
                        if (ref.equalsIgnoreCase(self.id()) && !hits.contains(r)) hits.add(r);
        }
        return envelope(hits, splitFields(fields), start, length, t0);
    }

    // ---------------------------------------------------------------- the query grammar

    interface Node {
        boolean test(Rec r);
    }

    /**
     * expr := term { (and|or|not) term }, term := "(" expr ")" | Field op value,
     * op := eq | = | like | ge | le | gt | lt | &gt;= | &lt;= | &gt; | &lt; | != ,
     * value := 'text' ('' escapes a quote) | XLS('text'); a trailing ? in an eq value = prefix.
     * "and" binds tighter than "or"; "a not b" means "a and not b".
     */
    static class Parser {
        final List<String> toks = new ArrayList<>();
        int p;

        Parser(String s) {
            int i = 0;
            while (i < s.length()) {
                char c = s.charAt(i);
                if (Character.isWhitespace(c)) {
                    i++;
                } else if (c == '\'') {
                    StringBuilder b = new StringBuilder();
                    i++;
                    while (i < s.length()) {
                        if (s.charAt(i) == '\'') {
                            if (i + 1 < s.length() && s.charAt(i + 1) == '\'') {
                                b.append('\'');
                                i += 2;
                                continue;
                            }
                            break;
                        }
                        b.append(s.charAt(i++));
                    }
                    i++;
                    toks.add("'" + b);
                } else if (c == '(' || c == ')') {
                    toks.add(String.valueOf(c));
                    i++;
                } else if ("=<>!".indexOf(c) >= 0) {
                    int j = i + 1;
                    if (j < s.length() && s.charAt(j) == '=') j++;
                    toks.add(s.substring(i, j));
                    i = j;
                } else {
                    int j = i;
                    while (j < s.length() && !Character.isWhitespace(s.charAt(j))
                            && "'()=<>!".indexOf(s.charAt(j)) < 0) j++;
                    toks.add(s.substring(i, j));
                    i = j;
                }
            }
        }

        String peek() {
            return p < toks.size() ? toks.get(p) : null;
        }

        boolean kw(String k) {
            String t = peek();
            if (t != null && !t.startsWith("'") && t.equalsIgnoreCase(k)) {
                p++;
                return true;
            }
            return false;
        }

        Node parse() {
            if (toks.isEmpty()) return null;
            return or();
        }

        Node or() {
            Node l = and();
            while (kw("or")) {
                Node a = l, b = and();
                l = r -> a.test(r) || b.test(r);
            }
            return l;
        }

        Node and() {
            Node l = unary();
            while (true) {
                if (kw("and")) {
                    boolean neg = kw("not");
                    Node a = l, b = unary();
                    l = neg ? r -> a.test(r) && !b.test(r) : r -> a.test(r) && b.test(r);
                } else if (kw("not")) {
                    Node a = l, b = unary();
                    l = r -> a.test(r) && !b.test(r);
                } else {
                    return l;
                }
            }
        }

        Node unary() {
            if (kw("not")) {
                Node n = unary();
                return r -> !n.test(r);
            }
            if ("(".equals(peek())) {
                p++;
                Node n = or();
                if (")".equals(peek())) p++;
                return n;
            }
            String field = toks.get(p++);
            String op = p < toks.size() ? toks.get(p++).toLowerCase(Locale.ROOT) : "eq";
            boolean fuzzy = false;
            String value = "";
            String t = peek();
            if (t != null && t.equalsIgnoreCase("XLS")) {
                p++;
                if ("(".equals(peek())) p++;
                value = p < toks.size() ? toks.get(p++) : "'";
                if (")".equals(peek())) p++;
                fuzzy = true;
            } else if (t != null) {
                value = toks.get(p++);
            }
            value = value.startsWith("'") ? value.substring(1) : value;
            return test(field, op, value, fuzzy);
        }

        static Node test(String field, String op, String value, boolean fuzzy) {
            String v = value.trim().toLowerCase(Locale.ROOT);
            switch (op) {
                case "like":
                    return r -> contains(r.get(field), v);
                case "eq":
                case "=":
                case "==":
                    if (fuzzy) return r -> contains(r.get(field), v);
                    if (v.endsWith("?")) {
                        String pre = v.substring(0, v.length() - 1);
                        return r -> anyPart(r.get(field), x -> x.startsWith(pre));
                    }
                    return r -> anyPart(r.get(field), x -> x.equals(v));
                case "!=":
                    return r -> !anyPart(r.get(field), x -> x.equals(v));
                case "ge":
                case ">=":
                    return r -> cmpPrefix(r.get(field), v) >= 0;
                case "gt":
                case ">":
                    return r -> cmpPrefix(r.get(field), v) > 0;
                case "le":
                case "<=":
                    return r -> cmpPrefix(r.get(field), v) <= 0 && !r.get(field).isEmpty();
                case "lt":
                case "<":
                    return r -> cmpPrefix(r.get(field), v) < 0 && !r.get(field).isEmpty();
                default:
                    return r -> false;
            }
        }

        /** Contains, ignoring case; a value with spaces matches when every word is contained. */
        static boolean contains(String field, String v) {
            String f = field.toLowerCase(Locale.ROOT).replace("#", "").replace("$", "");
            if (f.contains(v)) return true;
            String[] words = v.split("\\s+");
            if (words.length < 2) return false;
            for (String w : words) if (!f.contains(w)) return false;
            return true;
        }

        static boolean anyPart(String field, java.util.function.Predicate<String> p) {
            String f = field.toLowerCase(Locale.ROOT);
            if (p.test(f.trim())) return true;
            for (String part : f.split(";")) if (p.test(part.trim())) return true;
            return false;
        }

        /** Compares dates and numbers of unequal precision: '2019-05-01' ge '2019' holds. */
        static int cmpPrefix(String field, String v) {
            String f = field.toLowerCase(Locale.ROOT);
            try {
                return Double.compare(Double.parseDouble(f), Double.parseDouble(v));
            } catch (NumberFormatException e) {
                if (f.length() > v.length()) f = f.substring(0, v.length());
                return f.compareTo(v);
            }
        }
    }
}
