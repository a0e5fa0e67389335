/*
 * Turns the form's SQL into executable text by putting quoted values of the document's atoms in
 * place of {VarName} names. getDBMSQuery returns the query it receives unchanged.
 */
package com.bralador.pqbos.sql;

import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.toplight.LightJDoc;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * SQL 도구. The form's SQL names an atom's variable as {VarName}.
 */
public class SqlQueryLib {
    /**
     * Group 1 is the name and takes word characters only, so {Var-1} or {a b} is not matched and
     * stays in the text.
     */
    private static final Pattern VAR_NAME = Pattern.compile("\\{(\\w+)\\}");

    /**
     * Replaces each {VarName} with the atom's value as a quoted SQL literal, quotes doubled.
     * A name that no atom has stays as it is.
     *
     * @param strQuery the query.
     * @param objDoc   the document whose atoms are named.
     * @param bScroll  unused: scroll rows are keyed through their WHERE clauses.
     * @return the query with the values.
     */
    public static String replaceAtomVarName(String strQuery, LightJDoc objDoc, boolean bScroll) {
        Matcher matcher = VAR_NAME.matcher(strQuery);
        StringBuffer sbResult = new StringBuffer();
        while (matcher.find()) {
            Atom objAtom = objDoc.getAtomByVarName(matcher.group(1));
            // For example a value O'Neil becomes 'O''Neil', while an unknown name keeps the whole
            // matched text such as {X}.
            String strLiteral = objAtom == null ? matcher.group() : "'" + objAtom.getValue().replace("'", "''") + "'";
            // quoteReplacement stops a $ or a backslash in the value from being read as a group
            // reference.
            matcher.appendReplacement(sbResult, Matcher.quoteReplacement(strLiteral));
        }
        // Copies the text after the last match; without it the query's tail would be lost.
        matcher.appendTail(sbResult);
        return sbResult.toString();
    }

    /** @return the query in the SQL of the connection's database, which all connections share. */
    public static String getDBMSQuery(String strQuery, SQLModel objModel, int nDBIndex) {
        return strQuery;
    }
}
