/*
 * A Lucene analyzer that splits text into character n-grams between minGram and maxGram and
 * lowercases every token. With the defaults of 2 and 2 it emits bigrams, so "AbC" yields "ab" and
 * "bc".
 */
package jp.quadevex.doko.analyzer;

import java.io.Reader;
import java.io.StringReader;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.LowerCaseFilter;
import org.apache.lucene.analysis.Token;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.ngram.NGramTokenizer;

public class NGramAnalyzer extends Analyzer {
	/** 最小 n-gram 長さ */
	protected int minGram = 2;
	/** 最大 n-gram 長さ */
	protected int maxGram = 2;
	/** @return 最大 n-gram 長さ */
	public int getMaxGram() {
		return maxGram;
	}
	/** @param maxGram 設定する最大 n-gram 長さ */
	public void setMaxGram(int maxGram) {
		this.maxGram = maxGram;
	}
	/** @return 最小 n-gram 長さ */
	public int getMinGram() {
		return minGram;
	}
	/** @param minGram 設定する最小 n-gram 長さ */
	public void setMinGram(int minGram) {
		this.minGram = minGram;
	}
	/**
	 * NGramTokenizer and LowerCaseFilter combination
	 */
	@Override
	public TokenStream tokenStream(String fieldName, Reader reader) {
		// The field name is ignored. The gram bounds are read here, so setters affect only streams
		// created afterwards.
		return new LowerCaseFilter(new NGramTokenizer(reader, minGram, maxGram));
	}
	/**
	 * Prints each token of a mixed sample string using the default bigram settings.
	 */
	public static void main(String[] args) throws Exception {
		Analyzer analyzer = new NGramAnalyzer();
		String s = "AAA bbb ccc ああああ　いいいいい うう <>& ss";
		TokenStream ts = analyzer.tokenStream(null, new StringReader(s));
		Token t;
		while((t = ts.next()) != null) {
			System.out.println(t);
		}
	}
}
