/*
 * Computes, for every map exit, a per-cell table of cheapest cost and best direction toward that
 * exit, and decides whether placing a tower on a cell would cut any enemy off from its exits. The
 * constructor copies walkability, tower-placement flags, per-layer pass costs and one-way door
 * groups out of the map, numbers every pair of doors in a group, then builds one route table per
 * exit. Route building is a cost-ordered search that starts at the exit and works outward, across
 * bridge layers and door jumps. Placement checks flood-fill from each exit over the same neighbour
 * rules and cache a yes/no result per cell. Changing a cell's walkability rebuilds every route
 * table, clears that cache and notifies the registered listeners.
 */
package mobi.garrelio.avi.engine.util;

import android.util.Log;

import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.data.TDEnemyEntity;
import mobi.garrelio.avi.engine.data.TDMap;
import mobi.garrelio.avi.engine.data.TDMapEntry;
import mobi.garrelio.avi.engine.data.TDPath;
import mobi.garrelio.avi.engine.data.TDPoint;
import mobi.garrelio.avi.engine.map.data.GridDefine;

import org.anddev.andengine.util.MathUtils;

public class MapPathFindingUtil
{

    public static final MathUtils mathUtils = new MathUtils();

    public StringBuffer stringBufferT = new StringBuffer(); // 临时通用字符串flyweight

    public Array<TDEnemyEntity> unitsT = new Array<TDEnemyEntity>(); // 会经常使用到的临时数组

    public Array<TDPoint> waitingCheckPointsT = new Array<TDPoint>(); // 临时存放待检查地图节点

    public Map<TDPoint, Array<TDEnemyEntity>> unitsOnPointsT = new HashMap<TDPoint, Array<TDEnemyEntity>>(); // 临时使用

    public Array<Array<TDEnemyEntity>> unitsArrayT = new Array<Array<TDEnemyEntity>>(); // 临时使用，数组的数组

    /**
     * Shared scratch buffer indexed [x][y][layer]; buildRouteMapForExit and
     * getUnitsCannotGoToOneExit each clear it before use, so neither may run while the other is
     * mid-way.
     */
    public boolean[][][] addedPointsT; // false 表示图节点(point)没有在队列（Queue/PriorityQueue）中，true 表示在队列中

    public final ArrayList<TDPoint> emptyPoints; // 记录相邻的空图节点

    /**
     * 1 marks a blocked cell and 0 an open one; layer-0 moves into a cell holding 1 are skipped,
     * and only cells holding 0 count as open ground in the flood fill.
     */
    public final byte[][] mapDataForFindingPath;// 规格要和map一样

    public final int[][] towerBlockMap; // 规格要和map一样。记录塔把地图隔开的阻挡信息，1表示可阻挡，0表示不可阻挡，-1表示尚未计算。

    public final TDMap map; // 地图数据

    public final Map<TDPoint, RouteMap> routeCacheList; // 存放每个出口的最短路线图

    public final List<PathMapChangeListener> listeners = new ArrayList<PathMapChangeListener>(); // 监听器列表

    public final int[][] anyWayDoors; // 存放地图上异意门的分组id，非异意门为-1

    /**
     * Layer 0 comes from the map's grid definitions, with non-positive costs stored as 0; higher
     * layers are filled only where a bridge grid defines that layer.
     */
    public final float[][][] passcostMap; // 第3维为层的索引

    public IdentityHashMap<Integer, Array<TDPoint>> anyWayDoorGroups = new IdentityHashMap<Integer, Array<TDPoint>>(); // 存放不同异意门的组，分为不同的门

    /**
     * The Byte keys are pair ids; every byte value boxes to one cached Byte instance, so identity
     * lookup by id behaves like equality.
     */
    public IdentityHashMap<Integer, IdentityHashMap<Byte, PointPair>> anyWayDoorGroupPairs = new IdentityHashMap<Integer, IdentityHashMap<Byte, PointPair>>(); // 下标为异意门分组，然后得出每组门下的门组合

    /**
     * Sum of n*(n-1)/2 over all door groups; a non-zero value also forces the full flood fill in
     * isAllUnitCanGoOut.
     */
    public int pointPairTotal; // 所有门的组合数总和

    public MapPathFindingUtil(TDMap map)
    {
        int width = map.width;
        int height = map.height;
        this.map = map;
        mapDataForFindingPath = new byte[width][height];
        towerBlockMap = new int[width][height];
        int layerMax = map.layerMax;
        addedPointsT = new boolean[width][height][layerMax];
        emptyPoints = new ArrayList<TDPoint>(map.mapType.totalDirections);
        int initSize = map.exits.size();
        routeCacheList = new HashMap<TDPoint, RouteMap>(initSize);
        // Must run before buildRouteMap below, because route building reads mapDataForFindingPath
        // as the blocked/open grid.
        resetTowerBlockAndFindingPath(true);

        anyWayDoors = new int[width][height];
        passcostMap = new float[width][height][layerMax];
        for (int i = 0; i < width; i++)
        {
            for (int j = 0; j < height; j++)
            {
                float passCost = map.gridDefines[i][j].passCost;
                // Non-positive pass costs are stored as 0, so a cell never makes a route cheaper
                // than its neighbours.
                if (passCost > 0.0F)
                {
                    passcostMap[i][j][0] = passCost;
                }
                else
                {
                    passcostMap[i][j][0] = 0.0F;
                }
                // Door cells record their group id and are appended to that group in column-major
                // scan order, which later fixes the order of pairs and of door-jump neighbours.
                if (map.gridDefines[i][j].isAnyWayDoor)
                {
                    int groupId = map.gridDefines[i][j].anyWayDoorGroupId;
                    anyWayDoors[i][j] = map.gridDefines[i][j].anyWayDoorGroupId;
                    Array<TDPoint> group = anyWayDoorGroups.get(groupId);
                    if (group != null)
                        group.add(map.points[i][j][0]); // 把门点加入到对应的门分组里头
                    else
                    {
                        group = new Array<TDPoint>();
                        group.add(map.points[i][j][0]);
                        anyWayDoorGroups.put(groupId, group);
                    }
                }
                else
                {
                    anyWayDoors[i][j] = -1;
                }
            }
        }
        // 处理桥的data
        Array<GridDefine>[][] bridgeGrids = TDGameEngine.mapDefine.bridgeGrids;
        // Bridge data is optional; when present, each grid in a cell's list sets the pass cost for
        // its own layer of that cell.
        if (bridgeGrids != null)
        {
            for (int i = 0; i < width; i++)
            {
                for (int j = 0; j < height; j++)
                {
                    Array<GridDefine> group = bridgeGrids[i][j];
                    if (group != null)
                    {
                        int size = group.size;
                        for (int k = 0; k < size; k++)
                        {
                            GridDefine grid = group.get(k);
                            passcostMap[i][j][grid.layerSerialNo] = grid.passCost;
                        }
                    }
                }
            }
        }
        // 处理异意门的门点组合，分配pointPair唯一id
        if (anyWayDoorGroups.size() > 0)
        {
            // Pair ids start right after the normal direction slots so they share one byte index
            // space. Example: 4 directions and 1 layer give a start of 4; a group of 3 doors gets
            // pairs (d0,d1)=4, (d0,d2)=5, (d1,d2)=6, and the next group continues from 7.
            byte pairsGroupStartIndex = (byte) (map.mapType.totalDirections * map.layerMax); // 索引从地图方向数乘以层数开始
            for (Map.Entry<Integer, Array<TDPoint>> entry : anyWayDoorGroups.entrySet())
            {
                Array<TDPoint> points = entry.getValue();
                int groupId = entry.getKey();
                int size = points.size;
                // Number of unordered pairs in a group: 3 doors give 3, 4 doors give 6, a single
                // door gives 0.
                int count = (size - 1) * size / 2;
                pointPairTotal += count;
                IdentityHashMap<Byte, PointPair> pointPairs = anyWayDoorGroupPairs.get(groupId);
                if (pointPairs == null)
                {
                    pointPairs = new IdentityHashMap<Byte, PointPair>();
                    anyWayDoorGroupPairs.put(groupId, pointPairs);
                }
                for (int i = 0; i < size; i++)
                {
                    for (int j = i + 1; j < size; j++)
                    {
                        // In each pair, a is the door that comes earlier in the group list; the
                        // counter keeps running across groups, so ids are unique over the whole
                        // map.
                        pointPairs.put(pairsGroupStartIndex++, new PointPair(points.get(i), points.get(j)));
                    }
                }
            }
        }
        // Runs last because route building reads pointPairTotal, passcostMap and the door groups
        // that are filled above.
        buildRouteMap();

    }

    /**
     * 为每个目标出口构建Routemap
     * 
     * @param exitPoint
     */
    private void buildRouteMapForExit(TDPoint exitPoint)
    {
        // Exits that already have a RouteMap reuse it after its arrays and path cache are reset,
        // instead of allocating a new one.
        RouteMap routeMap;
        TDPoint targetPoint = exitPoint;
        if (null == (routeMap = routeCacheList.get(targetPoint)))
        {
            routeMap = new RouteMap(targetPoint, this);
        }
        else
        // 先清空缓存数据
        {
            routeMap.initMaps();
            routeMap.pathCache.clear();
        }
        byte[][][] leastCostDirMap = routeMap.leastCostDirMap;
        float[][][] costMap = routeMap.costMap;
        // The put must come before the GridCostComparator below, because that comparator looks the
        // RouteMap up from routeCacheList when it is constructed.
        routeCacheList.put(targetPoint, routeMap);
        // 记录地图大小
        int width = map.width;
        int height = map.height;
        // 从目标点用寻路分析算法开始，由内至外建立每个点的最短方向和路程
        // 用一个优先级队列,优先返回更小路程的图节点
        PriorityQueue<TDPoint> queue = new PriorityQueue<TDPoint>(width * height, new GridCostComparator(targetPoint));
        boolean[][][] addedPointsT = this.addedPointsT;
        // 清空节点是否已添加到队列中的记录数组
        for (int i = 0; i < width; i++)
        {
            for (int j = 0; j < height; j++)
            {
                Arrays.fill(addedPointsT[i][j], false);
            }
        }
        byte[][] mapDataT = mapDataForFindingPath;
        int totalDirections = map.mapType.totalDirections;
        // 以targetPoint 为计算起点
        int beginX = targetPoint.x;
        int beginY = targetPoint.y;
        queue.add(targetPoint);
        addedPointsT[beginX][beginY][0] = true;
        // 起始点的路程为0
        int costSize = totalDirections + pointPairTotal;
        for (int i = 0; i < costSize; i++)
        {
            costMap[beginX][beginY][i] = 0.0F;
        }
        int[][] offsets = map.mapType.OFFSETS;
        GridDefine[][] gridDefines = TDGameEngine.mapDefine.grids;
        TDPoint[][][] mapPoints = map.points;
        int layerMax = map.layerMax;
        Log.d("bridge", "layerMax:" + layerMax);
        // Ordinary moves are numbered 0..dirMax-1: the move offset is i % totalDirections and the
        // target layer is i / totalDirections.
        int dirMax = totalDirections * layerMax;
        int[][] anyWayDoors = this.anyWayDoors;
        IdentityHashMap<Integer, Array<TDPoint>> anyWayDoorGroups = this.anyWayDoorGroups;
        Array<GridDefine>[][] bridgeGrids = TDGameEngine.mapDefine.bridgeGrids;
        while (!queue.isEmpty())
        {
            TDPoint curPoint = queue.poll();
            // 以curPoint开始向外四周展开
            int x = curPoint.x;
            int y = curPoint.y;
            int layer = curPoint.z;
            int dirOffsetMax = dirMax;
            int[][] entryOffsets = gridDefines[x][y].entryOffset;
            boolean isAnyWay = anyWayDoors[x][y] != -1;
            // A door cell gets one extra candidate move per other door in its group. Example:
            // dirMax 4 and a group of 3 doors gives candidate moves 0..5, where 4 and 5 jump to
            // the two other doors.
            if (isAnyWay)
            {
                Array<TDPoint> anyWayGroup = anyWayDoorGroups.get(anyWayDoors[x][y]);
                int size = anyWayGroup.size;
                dirOffsetMax = dirOffsetMax + size - 1; // 加上同组内除自己外的其他门
            }
            for (int i = 0; i < dirOffsetMax; i++)
            {
                // 记录的方向为反方向，即从新点指回当前点
                byte dirIndex = (byte) ((totalDirections / 2 + i) % totalDirections);
                // Door jumps always land on layer 0.
                int newLayer = (i < dirMax) ? (i / totalDirections) : 0;
                int newX = 0;
                int newY = 0;
                // The num-th door of the group, skipping the current cell, is the jump target, and
                // the direction slot becomes the id of that door pair.
                if (isAnyWay && i >= dirMax)
                {
                    Array<TDPoint> anyWayGroup = anyWayDoorGroups.get(anyWayDoors[x][y]);
                    int num = i - dirMax;
                    int size = anyWayGroup.size;
                    int e = 0;
                    for (int j = 0; j < size; j++)
                    {
                        TDPoint point = anyWayGroup.get(j);
                        int anotherX = point.x;
                        int anotherY = point.y;
                        if ((anotherX != x) || (anotherY != y))
                        {
                            if (num == e)
                            {
                                dirIndex = getPointPairGroupId(anyWayDoors[x][y], x, y, anotherX, anotherY);
                                newX = anotherX;
                                newY = anotherY;
                                break;
                            }
                            e++;
                        }
                    }
                }
                else
                {
                    int offsetIndex = i % totalDirections;
                    newX = x + offsets[offsetIndex][0];
                    newY = y + offsets[offsetIndex][1];
                }
                boolean hasBridge;
                // Moves that leave the grid are dropped here, including door targets left at (0,0)
                // when no match is found.
                if ((newX >= 0) && (newX < width) && (newY >= 0) && (newY < height))
                {

                    // From a bridge layer, a move is kept only if a bridge grid on this layer
                    // lists the target as its entry or exit.
                    if (layer > 0)
                    {
                        Array<GridDefine> group = bridgeGrids[x][y];
                        hasBridge = false;
                        int origin = group.size;
                        for (int j = 0; j < origin; j++)
                        {
                            GridDefine grid = group.get(j);
                            if (grid.layerSerialNo == layer)
                            {
                                if (isConnectPoint(newX, newY, newLayer, grid))
                                {
                                    // Bridge moves are stored in a per-layer direction slot.
                                    // Example: 4 directions and layer 1 turn slot 2 into slot 6.
                                    dirIndex += totalDirections * layer;
                                    hasBridge = true;
                                }
                            }
                        }
                        if (!hasBridge)
                        {
                            continue;
                        }
                    }
                    // A move onto a bridge layer needs a bridge grid at the target, on that layer,
                    // whose entry or exit is the current cell.
                    if (newLayer > 0)
                    {
                        Array<GridDefine> pointsT = bridgeGrids[newX][newY];
                        if (pointsT == null)
                        {
                            continue;
                        }
                        hasBridge = false;
                        int size = pointsT.size;
                        for (int j = 0; j < size; j++)
                        {
                            GridDefine grid = pointsT.get(j);
                            if (grid.layerSerialNo == newLayer)
                            {
                                if (isConnectPoint(x, y, layer, grid))
                                {
                                    hasBridge = true;
                                }
                            }
                        }
                        if (!hasBridge)
                        {
                            continue;
                        }
                    }
                    // Blocked cells stop only ground moves; a bridge layer above a blocked cell
                    // can still be reached.
                    if ((mapDataT[newX][newY] == 1) && (newLayer == 0))
                    {
                        continue;
                    }
                    // 传送门有入口的处理
                    if ((entryOffsets != null) && (!isSubArray(entryOffsets, offsets[i % totalDirections])))
                    {
                        continue;
                    }
                    // Entry and exit offset lists, when present, restrict which step directions
                    // may leave the current cell and which directions may be stored as the arrival
                    // direction at the new cell.
                    int[][] exitOffsets = gridDefines[newX][newY].exitOfffset;
                    if ((exitOffsets != null) && (!isSubArray(exitOffsets, offsets[dirIndex % totalDirections])))
                    {
                        continue;
                    }
                    // The current cell's best direction; its cost slot is the value the new cell
                    // builds on.
                    byte leastDir = leastCostDirMap[x][y][layer];
                    // The turn penalty applies only to plain ground moves whose direction differs
                    // from the current best direction; bridge moves and door jumps skip it.
                    if ((leastDir != dirIndex) && (newLayer == 0) && (layer == 0) && (!isAnyWay || (dirIndex < dirMax)))
                    {
                        // 转向需多付出1的代价
                        float linkCost = costMap[x][y][leastDir] + 1.0F;
                        linkCost = linkCost < costMap[x][y][dirIndex] ? linkCost : costMap[x][y][dirIndex];
                        // Example: best cost 5 with a different arrival slot holding 5.5 gives
                        // min(6, 5.5)=5.5, plus the new cell's pass cost.
                        costMap[newX][newY][dirIndex] = linkCost + passcostMap[newX][newY][newLayer];
                    }
                    else
                    {
                        // Going straight, or moving over a bridge or door, just adds the new
                        // cell's pass cost to the current best cost.
                        costMap[newX][newY][dirIndex] = costMap[x][y][leastDir] + passcostMap[newX][newY][newLayer];
                    }
                    // 如果还没有更新过该点路程数据，则添加进队列，已经更新过的话，就不用添加进队列，但是要检查哪个方向更优
                    if (!addedPointsT[newX][newY][newLayer])
                    {
                        // The first time a cell is reached, its best direction is set and it is
                        // queued once; later arrivals only compare costs and never queue it again.
                        leastCostDirMap[newX][newY][newLayer] = dirIndex;
                        // 更新该图节点的最短路单向指针
                        TDPoint nextPoint = mapPoints[newX][newY][newLayer];
                        // Bridge-layer points are created lazily and stored in map.points, so
                        // later lookups get the same instance.
                        if (nextPoint == null)
                        {
                            nextPoint = new TDPoint(newX, newY, newLayer);
                            mapPoints[newX][newY][newLayer] = nextPoint;
                        }
                        queue.add(nextPoint);
                        addedPointsT[newX][newY][newLayer] = true;

                    }
                    else if (costMap[newX][newY][leastCostDirMap[newX][newY][newLayer]] > costMap[newX][newY][dirIndex])
                    { // 已经更新过的情况下，检查最短路是否比原来的要短
                        // A cheaper arrival only switches the best direction of a cell that is
                        // already queued or done; the cell is not re-queued.
                        leastCostDirMap[newX][newY][newLayer] = dirIndex;
                    }
                }
            }
        }
    }

    /**
     * 返回相邻的空图节点 <code>mapDataForFindingPath[i][j]==0</code>
     * 
     * @param point
     * @return
     */
    private ArrayList<TDPoint> getAdjacentEmptyPoints(TDPoint point)
    {
        // Returns the shared emptyPoints list, which is cleared on every call, so callers must use
        // the result before calling again.
        ArrayList<TDPoint> emptyPoints = this.emptyPoints;
        byte[][] mapDataT = mapDataForFindingPath;
        TDMap map = this.map;
        int width = map.width;
        int height = map.height;
        TDPoint[][][] mapPoints = map.points;
        int[][] offsets = map.mapType.OFFSETS;
        int layerMax = map.layerMax;
        Array<GridDefine>[][] bridgeGrids = TDGameEngine.mapDefine.bridgeGrids;

        emptyPoints.clear();
        int numNeighbours = offsets.length;
        int x = point.x;
        int y = point.y;
        int layer = point.z;
        for (int i = 0; i < numNeighbours; i++)
        {
            int[] coord = offsets[i];
            int neighbourX = x + coord[0];
            int neighbourY = y + coord[1];
            boolean hasConnect;
            if ((neighbourX >= 0) && (neighbourX < width) && (neighbourY >= 0) && (neighbourY < height))
            {
                // An open ground neighbour is always kept when the map has no bridges, or when the
                // current cell has no bridge grids.
                if (mapDataT[neighbourX][neighbourY] == 0)
                {
                    if (bridgeGrids == null)
                    {
                        emptyPoints.add(mapPoints[neighbourX][neighbourY][0]);
                        continue;
                    }
                    // On a bridge cell, an open ground neighbour counts only if a bridge grid on
                    // the current layer lists it as an entry or exit.
                    Array<GridDefine> group = bridgeGrids[x][y];
                    if (group != null)
                    {
                        hasConnect = false;
                        int size = group.size;
                        for (int j = 0; j < size; j++)
                        {
                            GridDefine grid = group.get(j);
                            if (grid.layerSerialNo == layer)
                            {
                                if (isConnectPoint(neighbourX, neighbourY, 0, grid))
                                {
                                    hasConnect = true;
                                }
                            }
                        }
                        if (hasConnect)
                        {
                            emptyPoints.add(mapPoints[neighbourX][neighbourY][0]);
                        }
                        continue;
                    }
                    emptyPoints.add(mapPoints[neighbourX][neighbourY][0]);
                }
                else if (layerMax > 1)
                {
                    // A blocked neighbour can still be reached on its bridge layers whose entry or
                    // exit is this cell.
                    Array<GridDefine> group = bridgeGrids[neighbourX][neighbourY];
                    if (group != null)
                    {
                        int size = group.size;
                        for (int j = 0; j < size; j++)
                        {
                            GridDefine grid = group.get(j);
                            if (isConnectPoint(x, y, layer, grid))
                            {
                                emptyPoints.add(mapPoints[neighbourX][neighbourY][grid.layerSerialNo]);
                            }
                        }
                    }
                }
            }
        }
        // Every other door in the same group counts as adjacent, whatever its distance.
        int anyWayDoorGroupId = anyWayDoors[x][y];
        if (anyWayDoorGroupId != -1)
        {
            Array<TDPoint> anyWayDoorGroup = anyWayDoorGroups.get(anyWayDoorGroupId);
            int size = anyWayDoorGroup.size;
            for (int i = 0; i < size; i++)
            {
                TDPoint p = anyWayDoorGroup.get(i);

                if ((p.x == x) && (p.y == y)) // 把该图块集合里的自己去掉
                {
                    continue;
                }
                emptyPoints.add(p);
            }
        }
        // 返回相邻空地的列表
        return emptyPoints;
    }

    /**
     * 返回该点四周空地与阻挡交替变化的次数
     * 
     * @param point
     * @return
     */
    private int getAjacentPointsBlockNumber(TDPoint point)
    {
        // Counts open/blocked changes while walking once around the cell; cells outside the grid
        // count as blocked. Example with 4 directions: open, blocked, open, open gives 2.
        byte[][] mapDataT = mapDataForFindingPath;
        int width = map.width;
        int height = map.height;
        int[][] offsets = map.mapType.OFFSETS;
        int numNeighbours = offsets.length;
        int blockNumber = 0;
        boolean adjecent = true;
        boolean lastAdjecent = true; // 表示为空地
        for (int i = 0; i <= numNeighbours; i++)
        {
            // The loop runs numNeighbours+1 times so the last neighbour is compared with the first
            // again; the i>0 check ignores the starting value.
            int[] coord = offsets[i % numNeighbours];
            int neighbourX = point.x + coord[0];
            int neighbourY = point.y + coord[1];
            lastAdjecent = adjecent;
            if ((neighbourX >= 0) && (neighbourX < width) && (neighbourY >= 0) && (neighbourY < height))
                adjecent = mapDataT[neighbourX][neighbourY] == 0;
            else
                adjecent = false;
            // A result of 2 or less means the open neighbours form at most one run around the
            // cell; isAllUnitCanGoOut relies on this to skip the flood fill on simple single-layer
            // maps.
            if (i > 0 && lastAdjecent != adjecent)
            {
                blockNumber++;
            }
        }
        return blockNumber;
    }

    /**
     * 判断某个出口的敌人会不会因为放塔而被堵住，不能去到该出口<br>
     * 利用flood fill算法
     * 
     * @param tower 待放的地图位置
     * @param exitPoint
     * @param totalUntis
     * @return 该地图该塔位置放下去后，会被堵在该出口的敌人列表
     */
    private Array<TDEnemyEntity> getUnitsCannotGoToOneExit(TDPoint tower, TDPoint exitPoint, Array<TDEnemyEntity> totalUntis)
    {
        // If the tower sits on the exit or the exit is blocked, every unit in the list counts as
        // cut off from this exit.
        if ((tower.equals(exitPoint)) || (mapDataForFindingPath[exitPoint.x][exitPoint.y] == 1))
        {
            return totalUntis;
        }
        // 记录地图大小
        TDMap map = this.map;
        int width = map.width;
        int height = map.height;
        boolean[][][] addedPointsT = this.addedPointsT;
        // 清空节点是否已添加到队列中的记录数组
        for (int i = 0; i < width; i++)
        {
            for (int j = 0; j < height; j++)
            {
                Arrays.fill(addedPointsT[i][j], false);
            }
        }
        // 把位于出口处的敌人从列表里去掉
        TDEnemyEntity currentEnemy;
        // Units already on the exit cell are removed first, since they need no path to it.
        for (int i = totalUntis.size - 1; i >= 0; i--)
        {
            currentEnemy = totalUntis.get(i);
            if ((currentEnemy.gridI == exitPoint.x) && (currentEnemy.gridJ == exitPoint.y))
            {
                totalUntis.removeIndex(i);
            }
        }
        // 以下利用flood fill算法，判断是否被tower阻拦后，地面敌人不能走到出口
        Map<TDPoint, Array<TDEnemyEntity>> unitsOnPoints = groupUnitsByPoint(totalUntis);
        // 从出口点开始向外四周展开，遍历所有没有塔阻挡的点
        Array<TDPoint> waitingCheckedPoints = waitingCheckPointsT;
        // Breadth-first flood fill starting at the exit; addedPointsT marks visited cells per
        // layer.
        waitingCheckedPoints.clear();
        waitingCheckedPoints.add(exitPoint);
        addedPointsT[exitPoint.x][exitPoint.y][0] = true;
        while (waitingCheckedPoints.size > 0)
        {
            // FIFO order from the front of the array makes the sweep breadth-first.
            TDPoint currentPoint = waitingCheckedPoints.removeIndex(0);
            ArrayList<TDPoint> emptyPoints = getAdjacentEmptyPoints(currentPoint); // 获取相邻的空点
            // 检查空点是否遍历过
            TDPoint emptyPoint;
            int size = emptyPoints.size();
            for (int i = 0; i < size; i++)
            {
                emptyPoint = emptyPoints.get(i);
                int x = emptyPoint.x;
                int y = emptyPoint.y; // 保存，方便后面的方法访问
                int layer = emptyPoint.z;
                // The tower cell is treated as blocked and never expanded, which is how the
                // placement being tested is simulated.
                if (emptyPoint.equals(tower))
                {
                    if (map.hasAnyEnemyAbove(emptyPoint))
                    {
                        Log.e("avi", "why enemy on tower point");
                    }
                    continue;
                }
                if (!addedPointsT[x][y][layer])
                {
                    // 把该空点当作BFS新展开的节点，并加入列表中
                    waitingCheckedPoints.add(emptyPoints.get(i));
                    addedPointsT[x][y][layer] = true;
                    // 处理该空点上的敌人
                    if (unitsOnPoints.containsKey(emptyPoint))
                    {
                        Array<TDEnemyEntity> units = unitsOnPoints.get(emptyPoint);
                        int unitNum = units.size;
                        for (int k = 0; k < unitNum; k++)
                        {
                            currentEnemy = units.get(k);
                            // Units with a null exits list accept any exit; the others are removed
                            // only when this exit is one of theirs.
                            if ((currentEnemy.exits != null) && (!currentEnemy.exits.contains(exitPoint))) // 过滤掉不走该出口的敌人
                                continue;
                            // Reaching a unit's cell means it can get out, so it is removed. The
                            // list is the caller's array, changed in place.
                            totalUntis.removeValue(currentEnemy, true);

                        }
                    }
                }
            }
        }
        // What remains are units that found none of their exits so far; isAllUnitCanGoOut passes
        // this same list on to the next exit.
        return totalUntis;
    }

    /**
     * @param units
     * @return 已经分好了组的Map
     */
    private Map<TDPoint, Array<TDEnemyEntity>> groupUnitsByPoint(Array<TDEnemyEntity> units)
    {
        // Returns the shared unitsOnPointsT map, which is invalid after the next call. Unit i
        // takes pool slot i only when it opens a new group, so every group gets its own slot.
        Map<TDPoint, Array<TDEnemyEntity>> unitsOnPoints = unitsOnPointsT;
        unitsOnPoints.clear();
        Array<TDEnemyEntity> unitsInPoint = null;
        Array<Array<TDEnemyEntity>> unitsArrayT = this.unitsArrayT;
        int size = units.size;
        for (int i = 0; i < size; i++)
        {
            TDEnemyEntity currentEnemy = units.get(i);
            TDPoint key = map.points[currentEnemy.gridI][currentEnemy.gridJ][currentEnemy.layer];
            unitsInPoint = unitsOnPoints.get(key);
            if (unitsInPoint == null)
            {
                if (unitsArrayT.size > i)
                {
                    unitsInPoint = unitsArrayT.get(i);
                    unitsInPoint.clear();
                }
                else
                {
                    unitsInPoint = new Array<TDEnemyEntity>();
                    unitsArrayT.add(unitsInPoint);
                }
                unitsOnPoints.put(key, unitsInPoint);
            }
            unitsInPoint.add(currentEnemy);
        }
        return unitsOnPoints;
    }

    /**
     * 重置地图中的图块阻挡，把gridDefines里的阻挡信息拷贝到寻路数据和塔阻挡数据中，初始化时，应该重置一遍地图数据
     */
    private void resetTowerBlockAndFindingPath(boolean needResetFindingData)
    {
        // Copies walkability (only when asked) and placement flags from the grid definitions.
        // Every cached tower result is reset to -1 (unknown), or to 1 where towers may never go.
        int width = map.gridDefines.length;
        int height = map.gridDefines[0].length;
        GridDefine[][] gridDefines = map.gridDefines;
        byte[][] mapDataT = mapDataForFindingPath;
        int[][] towerBlockMapT = towerBlockMap;

        for (int gridI = 0; gridI < width; gridI++)
        {
            for (int gridJ = 0; gridJ < height; gridJ++)
            {
                if (needResetFindingData)
                {
                    // Impassable cells become 1 and passable ones 0.
                    mapDataT[gridI][gridJ] = (byte) (!gridDefines[gridI][gridJ].isPass ? 1 : 0);
                }
                if (!gridDefines[gridI][gridJ].isPlaceTower)
                {
                    towerBlockMapT[gridI][gridJ] = 1;
                }
                else
                {
                    towerBlockMapT[gridI][gridJ] = -1;
                }
            }
        }
    }

    /**
     * 重新构建地图上所有的OD，<code><strong>当移动塔或</strong>当用户架了一个新塔后</code>，需要重新更新所有的出口地图的OD
     */
    public void buildRouteMap()
    {
        // Rebuilds every exit's route table in the order of map.exits; call it after any
        // walkability change.
        ArrayList<TDPoint> exits;
        exits = map.exits;
        int exitSize = exits.size();
        TDPoint exitPoint;
        for (int k = 0; k < exitSize; k++)
        {
            exitPoint = exits.get(k);
            buildRouteMapForExit(exitPoint);
        }
    }

    /**
     * 用于用户在地图上放了塔，或移动了塔位置，或是拆塔后，改动mapDataForFindingPath里某处值的方法
     * 
     * @param x
     * @param y
     * @param data
     * @param needProcessPath
     */
    public void changeMapDataForFindingPath(TDMap subMap, int x, int y, byte data, boolean needProcessPath)
    {
        // Does nothing when the value is unchanged. With needProcessPath false only the cell is
        // updated, and route tables and tower cache stay stale until a later rebuild.
        if (mapDataForFindingPath[x][y] != data)
        {
            mapDataForFindingPath[x][y] = data;
            // Route tables are rebuilt, then the placement cache is cleared without touching
            // walkability, and listeners run last so they see the new routes.
            if (needProcessPath)
            {
                buildRouteMap();
                resetTowerBlockAndFindingPath(false);
                firePathMapChangedEvent();
            }
        }
    }

    public TDPath findShortestPathToAllExitsForUnit(TDEnemyEntity unit)
    {
        // Picks the path with the fewest points over the unit's exits; on ties the earlier exit
        // wins, and null is returned when no path is found.
        TDPath shortestPath = null;
        ArrayList<TDPoint> exits = unit.exits;
        int exitSize = exits.size();
        TDPoint exitPoint;
        TDPath path;
        for (int i = 0; i < exitSize; i++)
        {
            exitPoint = exits.get(i);
            path = findShortestPathToOneExitForUnit(unit, exitPoint);
            if (path != null && (shortestPath == null || path.getSize() < shortestPath.getSize()))
                shortestPath = path;
        }
        return shortestPath;
    }

    public void findShortestPathToExitsForAllUnit()
    {
        TDPath shortestPath;
        // Overwrites each enemy's path, possibly with null.
        for (TDEnemyEntity unit : map.enemyEntities)
        {
            shortestPath = findShortestPathToAllExitsForUnit(unit);
            unit.path = shortestPath;
        }
    }

    /**
     * 以出口为目标点，利用RouteMap，返回有效的TDPoint列表，结束点为出口
     * 
     * @param unit
     * @param exit
     * @return
     */
    public TDPath findShortestPathToOneExitForUnit(TDEnemyEntity unit, TDPoint exit)
    {
        // The path starts at the unit's own cell and layer; the route table then appends the steps
        // toward the exit, using the unit's current facing.
        int gridI = unit.gridI;
        int gridJ = unit.gridJ;
        TDPoint courseTarget = exit;
        // Only exits listed in map.exits have a route table.
        RouteMap routeMap = routeCacheList.get(courseTarget);
        int showupLayer = unit.layer;
        TDPath path = new TDPath().to(gridI, gridJ, showupLayer);
        // 有时可能因为动态修改地图，造成敌人现在所在的点就是出口，那么要补回该点
        path = path.addPath(routeMap.generatePathToExit(gridI, gridJ, unit.getCurrentDirection(), showupLayer));
        // When the route adds nothing, the unit's cell is added a second time so the path holds
        // two points.
        if (path.length == 1)
            path.to(gridI, gridJ, showupLayer);
        return path;
    }

    public void registerPathMapChangeListener(PathMapChangeListener listener)
    {
        listeners.add(listener);
    }

    public void firePathMapChangedEvent()
    {
        // Listeners are called in registration order.
        for (PathMapChangeListener listener : listeners)
        {
            listener.onPathMapChanged();
        }
    }

    public class GridCostComparator implements Comparator<TDPoint>
    {
        /**
         * Bound to the RouteMap that is in routeCacheList when the comparator is built.
         */
        private RouteMap routeMap;

        public GridCostComparator(TDPoint target)
        {
            routeMap = routeCacheList.get(target);
        }

        @Override
        public int compare(TDPoint arg0, TDPoint arg1)
        {
            float[][][] costMap = routeMap.costMap;
            byte[][][] leastCostDirMap = routeMap.leastCostDirMap;
            int x1 = arg0.x;
            int y1 = arg0.y;
            int z1 = arg0.z;
            int x2 = arg1.x;
            int y2 = arg1.y;
            int z2 = arg1.z;
            // A cell is ranked by the cost in its current best-direction slot, read fresh on each
            // comparison.
            float value1 = costMap[x1][y1][leastCostDirMap[x1][y1][z1]];
            float value2 = costMap[x2][y2][leastCostDirMap[x2][y2][z2]];
            return Float.compare(value1, value2);
        }
    }

    class PointPair
    {
        /**
         * An unordered pair of door points from one group.
         */
        public PointPair(TDPoint a, TDPoint b)
        {
            this.a = a;
            this.b = b;
        }

        public TDPoint a;
        public TDPoint b;
    }

    /**
     * 已知一个点，得到数组中不是该点的点
     * 
     * @param pairGroupId
     * @param x
     * @param y
     * @return
     */
    public TDPoint getOtherPoint(byte pairGroupId, int x, int y)
    {
        // Looks up the pair by id inside this door's group and returns the partner, comparing by
        // identity against TDGameEngine.map's layer-0 point at (x,y); returns null if no pair has
        // that id or the id's pair does not include this door.
        int groupId = anyWayDoors[x][y];
        IdentityHashMap<Byte, PointPair> pointPairs = anyWayDoorGroupPairs.get(groupId);
        for (Map.Entry<Byte, PointPair> entry : pointPairs.entrySet())
        {
            PointPair pointPair = entry.getValue();
            if (pairGroupId == entry.getKey())
            {
                if (pointPair.a == TDGameEngine.map.points[x][y][0])
                {
                    return pointPair.b;
                }
                else if (pointPair.b == TDGameEngine.map.points[x][y][0])
                {
                    return pointPair.a;
                }
            }
        }
        return null;
    }

    /**
     * 根据两个门，得到对应的门组合id<br>
     * 返回的门组合id从 <code>(map.mapType.totalDirections * map.layerMax)</code> 开始
     * 
     * @param groupId
     * @param x1
     * @param y1
     * @param x2
     * @param y2
     * @return
     */
    public byte getPointPairGroupId(int groupId, int x1, int y1, int x2, int y2)
    {
        // Linear search over the group's pairs that ignores order, so (x1,y1,x2,y2) and
        // (x2,y2,x1,y1) give the same id.
        IdentityHashMap<Byte, PointPair> pointPairs = anyWayDoorGroupPairs.get(groupId);
        for (Map.Entry<Byte, PointPair> entry : pointPairs.entrySet())
        {
            PointPair pointPair = entry.getValue();
            if ((pointPair.a == map.points[x1][y1][0] && pointPair.b == map.points[x2][y2][0])
                    || (pointPair.b == map.points[x1][y1][0] && pointPair.a == map.points[x2][y2][0]))
            {
                return entry.getKey();
            }
        }
        // 0 is returned when no pair matches.
        return 0;
    }

    /**
     * 检测玩家能否对target进行放置塔操作，false表示不能放置（有敌人或会堵死敌人路线），true表示能放得下，不会完全堵死敌人路线
     * 
     * @param target
     * @return
     */
    public boolean isAllUnitCanGoOut(TDPoint target)
    {
        TDMap map = this.map;
        // A cell with an enemy on it is always refused, before the cache is consulted.
        if (map.hasAnyEnemyAbove(target))
        {
            return false;
        }
        final int x = target.x;
        final int y = target.y;
        // towerBlockMap caches the answer: 0 allowed, 1 refused, -1 not computed yet.
        switch (towerBlockMap[x][y])
        {
        case 0:
            return true;
        case 1:
            return false;
        case -1:
            // The flood fill runs when the cell separates more than one open run, when doors
            // exist, or when the map has several layers; otherwise the spot is taken as
            // non-blocking.
            if ((getAjacentPointsBlockNumber(target) > 2) || (pointPairTotal != 0) || (map.layerMax != 1))
            {
                Array<TDEnemyEntity> unit0 = unitsT; // 会被多次使用到的临时数组
                unit0.clear();
                unit0.addAll(map.enemyEntities);
                // 把地图入口模拟成敌人，放到列表的尾部
                ArrayList<TDMapEntry> entries = map.entries;
                int entryNumber = entries.size();
                TDEnemyEntity currentEnemy;
                TDMapEntry entryPoint;
                // Each map entry is added as a fake enemy carrying that entry's exits, so enemies
                // that have not spawned yet are checked as well.
                for (int i = 0; i < entryNumber; i++)
                {
                    entryPoint = entries.get(i);
                    currentEnemy = new TDEnemyEntity();
                    currentEnemy.gridI = entryPoint.x;
                    currentEnemy.gridJ = entryPoint.y;
                    currentEnemy.exits = entryPoint.exits;
                    unit0.add(currentEnemy);
                }
                Array<TDEnemyEntity> units = unit0;
                // 以下利用flood fill算法，判断是否被tower阻拦后，地面敌人不能走到出口
                ArrayList<TDPoint> exits = map.exits;
                int exitNumber = exits.size();
                // The unit list shrinks exit by exit; a unit is left only if none of its allowed
                // exits can be reached.
                for (int j = 0; j < exitNumber; j++)
                {
                    units = getUnitsCannotGoToOneExit(target, exits.get(j), units);
                }
                // The result stays cached until resetTowerBlockAndFindingPath runs again.
                if (units.size == 0)
                {
                    towerBlockMap[x][y] = 0; // 缓存数据
                    return true;
                }
                else
                {
                    towerBlockMap[x][y] = 1; // 缓存数据
                    return false;
                }
            }
            else
            {
                towerBlockMap[x][y] = 0; // 缓存数据
                return true;
            }
        }
        // Reached only for cache values other than 0, 1 and -1.
        return false;
    }

    /**
     * test if the point is the entry or exit of the bridge
     * 
     * @param x
     * @param y
     * @param z
     * @param define
     * @return
     */
    public boolean isConnectPoint(int x, int y, int z, GridDefine define)
    {
        // True when (x,y,z) equals either the bridge entry or the bridge exit of the definition.
        return (define.bridgeEntry[0] == x && define.bridgeEntry[1] == y && define.bridgeEntry[2] == z) || (define.bridgeExit[0] == x && define.bridgeExit[1] == y && define.bridgeExit[2] == z);
    }

    /**
     * test if offset is element of fromDirections
     * 
     * @param fromDirections
     * @param offset
     * @return
     */
    public boolean isSubArray(int[][] fromDirections, int[] offset)
    {
        // Only the first two components are compared; an empty list gives false.
        boolean result = false;
        for (int i = 0; i < fromDirections.length; i++)
        {
            if ((fromDirections[i][0] == offset[0]) && (fromDirections[i][1] == offset[1]))
            {
                result = true;
                break;
            }
        }
        return result;
    }
}
