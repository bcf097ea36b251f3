/*
 * Builds MapDefine from YAML with SnakeYAML, turning each mapping node typed exactly as
 * BulletDefine into the shared BulletDefine.cannon instance and building every other mapping
 * normally.
 */
package mobi.garrelio.avi.util.map.update;

import mobi.garrelio.avi.engine.map.data.BulletDefine;
import mobi.garrelio.avi.engine.map.data.MapDefine;

import org.yaml.snakeyaml.constructor.Constructor;
import org.yaml.snakeyaml.nodes.Node;
import org.yaml.snakeyaml.nodes.NodeId;

public class FiledUpdateConstructor extends Constructor {

    public FiledUpdateConstructor(Class<? extends Object> theRoot, String rootFieldName, Object fromObj, Object toObj) {
        super(MapDefine.class);
        // This replaces the handler for every mapping node, so the root MapDefine mapping also
        // passes through ConstructBig.
        yamlClassConstructors.put(NodeId.mapping, new FiledUpdateConstructor.ConstructBig());
    }

    /**
     * A mapping node typed as BulletDefine is replaced by the shared BulletDefine.cannon
     * constant. All other mappings are built normally.
     */
    private class ConstructBig extends Constructor.ConstructMapping {

        @Override
        public Object construct(Node node) {

            System.out.println("nodeType: " + node.getType());
            if (node.getType().equals(BulletDefine.class)) {
                return BulletDefine.cannon;
            }

            return super.construct(node);
        }
    }

}
