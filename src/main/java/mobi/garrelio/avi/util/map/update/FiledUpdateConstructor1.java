package mobi.garrelio.avi.util.map.update;

import mobi.garrelio.avi.engine.map.data.AttackTowerLevel;
import mobi.garrelio.avi.engine.map.data.MapDefine;

import org.yaml.snakeyaml.constructor.Constructor;
import org.yaml.snakeyaml.nodes.Node;
import org.yaml.snakeyaml.nodes.NodeId;

public class FiledUpdateConstructor1 extends Constructor {

    public FiledUpdateConstructor1() {
        super(MapDefine.class);
        yamlClassConstructors.put(NodeId.mapping, new FiledUpdateConstructor1.ConstructBig());
    }

    /**
     * An AttackTowerLevel node is printed together with the object built from it. The value
     * returned still comes from the normal mapping construction.
     */
    private class ConstructBig extends Constructor.ConstructMapping {

        @Override
        public Object construct(Node node) {

            if (node.getType().equals(AttackTowerLevel.class)) {
                System.out.println(node);
                Object o = super.construct(node);
                System.out.println("o2" + o);
                return o;
            }

            return super.construct(node);
        }
    }

}
