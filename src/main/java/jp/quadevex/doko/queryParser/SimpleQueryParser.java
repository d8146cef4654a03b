/*
 * Parses a search box's text into a Lucene Query with the given analyzer: terms without a field
 * go to the default field, or to every one of the given fields when fields is not null.
 */
package jp.quadevex.doko.queryParser;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.queryParser.MultiFieldQueryParser;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.Query;

public class SimpleQueryParser {
	QueryParser parser;

	public SimpleQueryParser(String field, Analyzer analyzer, String[] fields) {
		parser = (fields == null) ? new QueryParser(field, analyzer) : new MultiFieldQueryParser(fields, analyzer);
	}

	public Query parse(String query) throws ParseException {
		return parser.parse(query);
	}
}
