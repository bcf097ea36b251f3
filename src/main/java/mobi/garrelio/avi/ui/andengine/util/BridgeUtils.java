/*
 * Grid helpers for bridges. getBridge follows chains of linked bridge cells outward from a start
 * cell, and uses getNearPoint to find the neighbouring cells. The other methods only classify
 * plain x/y grid points: an image index for three points, the cell behind one point, the cells on
 * a straight line, and a line type. Only getBridge and getNearPoint read the MapDefine.
 */
package mobi.garrelio.avi.ui.andengine.util;

import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.List;

import mobi.garrelio.avi.engine.map.data.GridDefine;
import mobi.garrelio.avi.engine.map.data.MapDefine;

public class BridgeUtils {


    /**
     * 获得桥信息
     */
    public static List<Array<Integer[]>> getBridge(int startX,int startY,MapDefine mapDefine){

        List<Array<Integer[]>> list = new ArrayList<Array<Integer[]>>();
        Array<GridDefine>[][] bridgeGrids = mapDefine.bridgeGrids;
        // The start cell must hold a non-null array, because its size is read without a check.
        Array<GridDefine> thisBridgePoints = bridgeGrids[startX][startY];
        System.out.println("thisBridgePoints.size: "+thisBridgePoints.size);
        for (int b = 0; b < thisBridgePoints.size; b++) {
            Array<Integer[]> array = new Array<Integer[]>();
            GridDefine init = thisBridgePoints.get(b);
            int layerSerialNo = init.layerSerialNo;
            int thisX = startX;
            int thisY = startY;
            int tempLayerSerialNo = layerSerialNo;
            List<Integer[]> nearPoint = getNearPoint(thisX, thisY,mapDefine);
            // Three states: null before the first match, true after following an entry link, and
            // false after following an exit link. Once it is set, a chain only follows links of
            // that same kind.
            Boolean transPortEntry = null;
            while (nearPoint!=null){
                Integer[] transPortPoint = null;
                GridDefine trans = null;
                search:
                for (Integer[] integers : nearPoint) {
                    // Cells with no bridge definitions are skipped.
                    Array<GridDefine> v = bridgeGrids[integers[0]][integers[1]];
                    if (v==null) continue;
                    for (GridDefine def : v) {
                        // Cleared for each candidate, so the scan ends with null when nothing
                        // matches, and that ends the walk.
                        transPortPoint  = null;
                        trans = null;
                        if (transPortEntry==null ||transPortEntry){
                            int[] ints = def.bridgeEntry;
                            if (ints[0]==thisX&&ints[1]==thisY&& ints[2]== tempLayerSerialNo){
                                transPortPoint = integers;
                                trans = def;
                                transPortEntry=true;
                                break search;
                            }
                        }
                        if (transPortEntry!=null&& transPortEntry){
                            continue;
                        }

                        int[] ints = def.bridgeExit;
                        if (ints[0]==thisX&&ints[1]==thisY&& ints[2]== tempLayerSerialNo){

                            transPortPoint = integers;
                            trans = def;
                            transPortEntry=false;
                            break search;
                        }
                    }
                }
                if (transPortPoint!=null){
                    array.add(transPortPoint);

                    // The layer of the matched definition becomes the layer that the next step
                    // must match.
                    tempLayerSerialNo =trans.layerSerialNo;
                    thisX = transPortPoint[0];
                    thisY = transPortPoint[1];
                    nearPoint = getNearPoint(thisX, thisY,mapDefine);
                }else{
                    nearPoint=  null;
                }
            }

            list.add( array);
        }

        return list;
    }

    /**
     * Classifies three consecutive points (a,b), (c,d), (e,f). All x equal gives 0, all y equal
     * gives 1, and two diagonal steps give 2. Other cases branch on |(e-a)+(f-b)| and on where the
     * middle point lies. Example (0,0), (1,0), (1,1): none of the first three cases apply, the sum
     * is 2, c >= a and c >= e, so the result is 14.
     */
    public static int getImgYIndex(int a,int b,int c,int d,int e,int f){
        if(a==c&&c==e){//水平
            return 0;
        }else if(b==d&&d==f){//垂直
            return 1;
        }else if (  (Math.abs(c-a)==1)
                &&(Math.abs(d-b)==1)
                &&(Math.abs(e-c)==1)
                &&(Math.abs(f-d)==1))
        {//水平+垂直
            return 2;
        }else{
            int abs = Math.abs((e - a) + (f - b));
            if (abs==1 ||  abs==2){

                if (c<a&&c<e){
                    return 10;
                }else if(c>a&&c>e){
                    return 9;
                }else if (d>b&&d>f){
                    return 11;
                }else if (c>=a&&c>=e){
                    return 14;
                }else if (d>=b&&d>=f){
                    return 12;
                }else if (d<=b&&d<=f){
                    return 13;
                }

            }else if (abs==0||abs==3){
                if (Math.abs(e-a)==2 ){
                    if (d<b||d<f){
                        return 7;
                    }else if (d>b||d>f){
                        return 8;
                    }
                }else if (e==c||a==c){
                    if (Math.abs(f-d)==1&&Math.abs(d-b)==1){
                        if (c<a||c<e){
                            return 4;
                        }else if (c>a||c>e){
                            return 5;
                        }
                    }else if (d==f||d==b){
                        if (d<b||d<f){
                            return 6;
                        }else if (d>b||d>f){
                            return 3;
                        }
                    }
                }
            }
        }

        // Any combination that no branch recognises falls back to 0, the same value as the
        // all-equal-x case.
        return 0;
    }

    /**
     * Returns the cell one step from (a,b) in the direction away from (c,d). Example: (5,5) with
     * (5,6) gives (5,4). Two equal points give (a, b+1). Points that are not in one column or row,
     * and not diagonal neighbours, leave the array at {0,0}.
     */
    public static int[] getLastPoint(int a,int b,int c,int d){


        int[] point = new int[2];
        if (a==c){
            point[0]=a;
            if(d>b){//怪从上到下
                point[1]=b-1;
            }else{
                point[1]= b + 1;
            }
        }  else if (b==d){
            if(c>a){//从左到右
                point[0]=a-1;
            }else{
                point[0]=a+1;
            }
            point[1]=b;
        }else if ((Math.abs(c-a)==1)
                &&(Math.abs(d-b)==1)){

            if(c>a){//从左到右
                point[0]=a-1;
            }else{
                point[0]=a+1;
            }
            if(d>b){//怪从上到下
                point[1]=b-1;
            }else{
                point[1]= b + 1;
            }
        }

        return point;
    }

    /**
     * Lists up to six of the eight neighbours in this order: up, left, up-left, down, right,
     * down-right. Up-right and down-left are never included. Bounds come from grids, whose first
     * index is X, so grids must have at least one column. getBridge takes the first match in this
     * order.
     */
    public static List<Integer[]> getNearPoint(int thisX,int thisY,MapDefine mapDefine){
        int mapMoveMaxX = mapDefine.grids.length;
        int mapMoveMaxY = mapDefine.grids[0].length;

        List<Integer[]> list = new ArrayList<Integer[]>();
        //上
        if(thisY-1>=0){
            Integer[] point = new Integer[2];
            point[0]=thisX;
            point[1]=thisY-1;
            list.add(point);
        }


        //左
        if(thisX-1>=0){
            Integer[] point = new Integer[2];
            point[0]=thisX-1;
            point[1]=thisY;
            list.add(point);
        }
        //左上
        if(thisX-1>=0&&thisY-1>=0){
            Integer[] point = new Integer[2];
            point[0]=thisX-1;
            point[1]=thisY-1;
            list.add(point);
        }
        //下
        if(thisY+1< mapMoveMaxY) {
            Integer[] point = new Integer[2];
            point[0] = thisX;
            point[1] = thisY + 1;
            list.add(point);
        }

        //右
        if(thisX+1< mapMoveMaxX){
            Integer[] point = new Integer[2];
            point[0]=thisX+1;
            point[1]=thisY;
            list.add(point);
        }
        //右下
        if(thisX+1< mapMoveMaxX&&thisY+1< mapMoveMaxY) {
            Integer[] point = new Integer[2];
            point[0] = thisX + 1;
            point[1] = thisY + 1;
            list.add(point);
        }
        return list;
    }





    /**
     * 获得两点之间的点
     */
    public static List<Integer[] > getPointsBetweenTwoPoint(int x,int y,int thisX,int thisY){
//        x,y相邻坐标 thisX,thisY本身坐标
        List<Integer[]> pointList =new ArrayList<Integer[]>();
        int xoffset=0;
        int yoffset=0;
        int max = Math.abs(thisX-x)>Math.abs(thisY-y)?Math.abs(thisX-x):Math.abs(thisY-y);
        if(x==thisX){

                if(thisY>y){
                    yoffset=1;
                }else{
                    yoffset=-1;
                }
        }else if(y==thisY){
                if(thisX>x){
                    xoffset=1;
                }else{
                    xoffset=-1;
                }

        }else if((thisY-y)==(thisX-x)){
                if(thisY>y){
                    xoffset=1;
                    yoffset=1;
                }else{
                    xoffset=-1;
                    yoffset=-1;
                }
        }


        for (int i = 0; i <=max; i++) {
            pointList.add(new Integer[]{x+xoffset*i,y+yoffset*i
            });
        }
        return pointList;
    }



    /**
     * Returns 0 for equal x, 1 for equal y, 2 when dy equals dx, and -1 otherwise, including the
     * dy == -dx diagonal. Identical points return 0.
     */
    public static int isTowePointInALine(int x1,int y1,int x2,int y2) {
        int type = -1;
        if (x1 == x2) {//横
            type = 0;
        } else if (y1 == y2) {//竖
            type = 1;
        }else if ((y2-y1)==(x2-x1)){
            type = 2;
        }
        return type;
    }

}
