/*
 * Builds MapDefine objects from YAML with SnakeYAML, replacing the mapping-node handler so that
 * any mapping typed as one of the five BulletDefine subclasses resolves to the matching shared
 * static instance on BulletDefine instead of a new object. Every other mapping is built by the
 * normal mapping logic. Each mapping's type is printed to standard output as it is constructed.
 */
package mobi.garrelio.avi.util.map.update;

import mobi.garrelio.avi.engine.map.data.ArcCoilBulletDefine;
import mobi.garrelio.avi.engine.map.data.BulletDefine;
import mobi.garrelio.avi.engine.map.data.CannonBulletDefine;
import mobi.garrelio.avi.engine.map.data.LaserBulletDefine;
import mobi.garrelio.avi.engine.map.data.MapDefine;
import mobi.garrelio.avi.engine.map.data.MissileBulletDefine;
import mobi.garrelio.avi.engine.map.data.ThumpBulletDefine;

import org.yaml.snakeyaml.constructor.Constructor;
import org.yaml.snakeyaml.nodes.Node;
import org.yaml.snakeyaml.nodes.NodeId;

public class BulletDefineUpdateConstructor extends Constructor {
    private class ConstructBig extends ConstructMapping {

        @Override
        public Object construct(Node node) {

            System.out.println("nodeType: " + node.getType());
            // The comparison uses the exact class, so a subclass of one of these types falls
            // through to normal construction.
            if (node.getType().equals(CannonBulletDefine.class)) {
                return BulletDefine.cannon;
            } else if (node.getType().equals(LaserBulletDefine.class)) {
                return BulletDefine.laser;
            } else if (node.getType().equals(MissileBulletDefine.class)) {
                return BulletDefine.missile;
            } else if (node.getType().equals(ArcCoilBulletDefine.class)) {
                return BulletDefine.arcCoil;
            } else if (node.getType().equals(ThumpBulletDefine.class)) {
                return BulletDefine.thump;
            }
            return super.construct(node);
        }
    }

    public BulletDefineUpdateConstructor() {
        super(MapDefine.class);
        // Registering under NodeId.mapping replaces the default handler for all mapping nodes, the
        // root MapDefine mapping included.
        yamlClassConstructors.put(NodeId.mapping, new ConstructBig());
    }
}
