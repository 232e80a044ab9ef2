package cp.gui.web;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes the html pages: a page whose body a panel fills, such as the pairings page, and the
 * document helpers that HTMLRounds uses too.
 */
public class HTMLPairings {

	/**
	 * Fills the body of a page, e.g. with a panel's table.
	 */
	public interface Page {
		void save(Document document, Element body) throws Exception;
	}

	/**
	 * Without a file name nothing is written and only a dialog is shown, as in HTMLRounds.
	 */
	public void publish(String fileName, String heading, Page page) {
		if (fileName == null) {
			JOptionPane.showMessageDialog(null, 
					"Du måste ange ett namn för html-filen i turneringsdialogen för att kunna " +
					"publicera den.", 
					"Ingen html-fil specificerad", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		try {
			Document document = createDocument();
			Element html = document.createElement("html");
			document.appendChild(html);

			Element head = document.createElement("head");
			html.appendChild(head);
			Element title = document.createElement("title");
			head.appendChild(title);
			title.appendChild(document.createTextNode(heading));
			appendStylesheet(document, head);

			Element body = document.createElement("body");
			html.appendChild(body);
			body.appendChild(document.createTextNode("Lotta - " + heading));

			page.save(document, body);
			save(document, fileName);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, 
					"Filen " + fileName + " kan inte skapas. Meddelande:" + e.getMessage(), 
					"Kan inte skapa fil", JOptionPane.ERROR_MESSAGE);
		}
	}

	protected Document createDocument() throws ParserConfigurationException {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
	}

	/**
	 * The pages' CP_ classes are styled by lotta.css beside them.
	 */
	protected void appendStylesheet(Document document, Element head) {
		Element link = document.createElement("link");
		head.appendChild(link);
		link.setAttribute("rel", "stylesheet");
		link.setAttribute("type", "text/css");
		link.setAttribute("href", "lotta.css");
	}

	protected void save(Document document, String fileName) throws TransformerException, IOException {
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.METHOD, "html");
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		OutputStream out = new FileOutputStream(fileName);
		try {
			transformer.transform(new DOMSource(document), new StreamResult(out));
		} finally {
			out.close();
		}
	}
}
