package test.java;

import com.lornevia.reader.xlspoi.ImplDocumentXlsHWPF;

import java.io.File;
import java.io.IOException;

import junit.framework.TestCase;

import org.junit.Test;

public class ZImplDocumentXlsHWPFTest extends TestCase {

	private ImplDocumentXlsHWPF staticXlsBridge;
	
	@Test
	public final void testOpenClose1() {
		try {
			staticXlsBridge = new ImplDocumentXlsHWPF();
			assertTrue(staticXlsBridge.open(new File("src/test/resources/excel1.xls")));
			// Reads line by line until the end-of-book flag is set; only the result of open is
			// asserted.
			while (staticXlsBridge.hasMore()) {
				staticXlsBridge.readLine();
			}
			staticXlsBridge.closeFile();
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
