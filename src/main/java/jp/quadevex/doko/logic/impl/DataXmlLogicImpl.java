/*
 * Holds data.xml as an in-memory JDOM document: initialize parses it from the home directory, the
 * getter and setter read or replace the text of the root's evalutedTime child, and save writes the
 * whole document back. initialize must come first, since save, the getter and the setter all use
 * the parsed document.
 */
package jp.quadevex.doko.logic.impl;

import java.io.File;
import java.io.FileWriter;

import jp.quadevex.doko.logic.IDataXmlLogic;
import jp.quadevex.doko.logic.ISearchPropertiesLogic;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

public class DataXmlLogicImpl implements IDataXmlLogic{

	ISearchPropertiesLogic searchProperties;

	Document document;

	public void setSearchPropertiesLogic(ISearchPropertiesLogic searchProperties) {
		this.searchProperties = searchProperties;
	}

	public String getXmlPath(){
		return searchProperties.getHomeDir() + File.separator + DATAXML;
	}

	public void initialize() throws Exception {
		SAXBuilder saxBuilder = new SAXBuilder();
		saxBuilder.setValidation(false);
		document = saxBuilder.build(getXmlPath());
	}

	public void save() throws Exception {
		XMLOutputter outputter = new XMLOutputter();
		FileWriter writer = new FileWriter(getXmlPath());
		try {
			outputter.output(document, writer);
		} finally {
			writer.close();
		}
	}

	private  Element getFetcherEvalutedElement(){
		// Returns null when the root has no evalutedTime child, and the getter and setter then
		// throw NullPointerException.
		return document.getRootElement().getChild("evalutedTime");
	}

	public void setFetcherEvalutedTime(Long fetcherEvalutedTime){
		Element element = getFetcherEvalutedElement();
		element.setText(fetcherEvalutedTime.toString());
	}

	public Long getFetcherEvalutedTime(){
		Element element = getFetcherEvalutedElement();
		// Throws NumberFormatException if the text is not a whole number, such as empty text.
		return Long.valueOf(element.getText());
	}

}
