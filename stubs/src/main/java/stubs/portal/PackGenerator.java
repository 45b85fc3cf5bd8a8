/* Writes the portal's initial content pack, /initial_content/data.out, from the stand-in server's content folder
 * (stubs/src/main/resources/stubs/portal/content/), with PortalServer's stream writer: every asset, the manifest,
 * the config.xml mapping and the settings of settings.properties with ccid=0 (the client registers on its first
 * update). Re-run after changing the content folder, from the repository root:
 *   mvn -q -DskipTests package
 *   java -cp target/suite-stubs.jar stubs.portal.PackGenerator src/main/resources/initial_content/data.out */
package stubs.portal;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.TreeMap;

public class PackGenerator {
    public static void main(String[] args) throws IOException {
        PortalServer.Layout layout = PortalServer.layout(PortalServer.bundled(), null);
        Map<String, String> settings = new TreeMap<String, String>(layout.settings);
        settings.put("ccid", "0");
        byte[] pack = PortalServer.pack(settings, layout.manifest(), "config.xml", layout.assets.values());
        OutputStream out = new FileOutputStream(args[0]);
        out.write(pack);
        out.close();
        System.out.println("PackGenerator: " + args[0] + ", " + pack.length + " bytes, " + layout.assets.size()
                + " assets: " + layout.manifest());
    }
}
