package mobi.garrelio.avi.engine.data;

import java.util.Map;

/**
 * 资源存档 接口 </br> 最通用的存档其实就是基础数据的存档
 * 
 */
public interface Archive {

    /**
     * 保存信息 （基础数据）
     * 
     * @return 数据存档
     */
    public Map<String, Object> archive();

    /**
     * 恢复 small data, 基础信息
     * 
     * @param hashMap 存档记录
     */
    public void resumeInfo(Map<String, Object> hashMap);

    /**
     * 恢复信息，关联变量的数据 通常这部分的关联变量都只存serialId; 这个步骤确保在所有的数据都清理并重新推演完毕之后
     * 
     * @param hashMap 存档记录
     */
    public void resumeRelationshipInfo(Map<String, Object> hashMap);
}
