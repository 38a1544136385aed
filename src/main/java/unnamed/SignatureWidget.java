/*
 * Renders a PDF signature form field and derives its dotted name. While the field carries no
 * signature contents, the widget paints its own placeholder: a tinted, outlined box with a small
 * gradient-filled marker. Otherwise it defers to the inherited appearance stream. The fully
 * qualified name is built once by walking the Parent chain, and then cached.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.icepdf.core.pobjects.HexStringObject;
import org.icepdf.core.pobjects.LiteralStringObject;
import org.icepdf.core.pobjects.StringObject;
import org.icepdf.core.util.Library;
import org.icepdf.core.util.Utils;

public class SignatureWidget extends FormWidget {
	
	private static final Logger LOGGER = Logger.getLogger(SignatureWidget.class.toString());

	/** width of the drawn border */
    private static int borderWidth = 1;

    public static Color BACKGROUND_COLOR = new Color(210, 210, 255);
	
    /**
     * Cached result of getFullyQualifiedName. It stays null when no level has a T entry, so in
     * that case the walk repeats on every call.
     */
    private String fullName = null;

    public SignatureWidget(Library l, Hashtable h) {
        super(l, h);
    }
    
    @Override
    protected void renderAppearanceStream(Graphics2D g) {
        if (isUnsigned()) {
            // draw the border
            Rectangle2D.Float bounds = deriveBorderDrawingRectangle(borderWidth);
            g.setColor(BACKGROUND_COLOR);
            g.fill(bounds);
            g.setColor(Color.BLACK);
            g.draw(bounds);

            // now draw the marker, given as x/y pairs
            int[] points = new int[]{1, 0, 22, 0, 26, 3, 22, 6, 1, 6};
            // Ten coordinates give five vertices. Each y is subtracted from the box height, so the
            // marker spans from height-6 to height.
            int pointCount = points.length / 2;
            GeneralPath path = new GeneralPath(GeneralPath.WIND_NON_ZERO, pointCount);
            path.moveTo(points[0], bounds.height - points[1]);
            for (int i = 1; i < pointCount; i++) {
                path.lineTo(points[i * 2], bounds.height - points[i * 2 + 1]);
            }
            path.closePath();
            g.setStroke(new BasicStroke(1.0F, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 20.0F, null, 0.0F));
            g.setColor(new Color(0, 0, 111));
            g.draw(path);
            Color topColor = new Color(0, 0, 130);
            Color bottomColor = new Color(130, 130, 255);
            // The gradient runs from height-6 to height, matching the marker's vertical span, so
            // the fill shades from dark to light blue across it.
            g.setPaint(new GradientPaint(10.0F, bounds.height - 6.0F, topColor, 10.0F, bounds.height, bottomColor));
            g.fill(path);
        } else {
            super.renderAppearanceStream(g);
        }
    }	

	public final boolean isUnsigned() {
		// A field counts as signed only when its V dictionary exists and holds a Contents entry; a
		// V dictionary without Contents still reads as unsigned.
		Hashtable signatureDict = library.getDictionary(entries, "V");
		if (signatureDict == null || signatureDict.get("Contents") == null) {
			return true;
		} 
		return false;
	}

	public final String getFullyQualifiedName() {
		if (fullName == null) {
			String derivedName = null;
			Hashtable h = entries;
	        while (h != null) {
	        	StringObject nameObject = (StringObject) library.getObject(h, "T");
	            // Parent is read before the name is used, so the loop keeps climbing past
	            // ancestors without a T entry, which add nothing. For example, child T sig1 under
	            // parent T form yields form.sig1.
	            h = (Hashtable) library.getObject(h, "Parent");
	            if (nameObject != null) {
	            	String namePart = decodeTextString(nameObject);
	                if (derivedName == null) {
	                	derivedName = namePart;
	                } else {
	                	derivedName = namePart + "." + derivedName;
	                }
	            }
	        }
			fullName = derivedName;
		}
		return fullName;		
	}
	
	private String decodeTextString(StringObject stringObject) {
		/* Decode a PDF text string, honouring a Unicode byte order mark */
		String value = stringObject.getDecryptedLiteralString(library.securityManager);
		if (stringObject instanceof HexStringObject) {			
			// Hex strings only have a leading U+FEFF character removed; no byte conversion happens
			// here.
			if (value != null && value.length() > 0 && value.charAt(0) == '\uFEFF') {
				/* Leading zero width no-break space indicates Unicode */
				value = value.substring(1);
			}
		} else if (stringObject instanceof LiteralStringObject) {
			// A literal string starting with chars FE FF holds UTF-16BE bytes, one per char. These
			// are repacked and decoded as UnicodeBig. If the decoding fails, the error is logged
			// and the raw value is returned.
			if (value != null && value.length() > 1 && value.charAt(0) == '\u00FE' && value.charAt(1) == '\u00FF') {
				/* Unicode Big Endian BOM */
				try {
					byte[] stringBytes = Utils.convertByteCharSequenceToByteArray(value);
					value = new String(stringBytes, "UnicodeBig");
				} catch (UnsupportedEncodingException e) {
					LOGGER.log(Level.SEVERE, "Failed to convert string from unicode", e);
				}
			} 
		}
		return value;
	}

}
