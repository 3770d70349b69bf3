/*
 * Orders UpsAndDownEntity rows by a change rate chosen when the comparator is built. Type 0 uses
 * concept_plate_change_rate, highest first. Any other type uses px_change_rate, highest first when
 * sortType is 2 and lowest first otherwise.
 */
package com.yf.yfstock.market;

import com.yf.yfstock.entity.UpsAndDownEntity;

import java.util.Comparator;

public class SortCompataor implements Comparator<UpsAndDownEntity> {

    private  int type ;
    private int sortType ;

    public SortCompataor(int type, int sortType) {
        this.type = type;
        this.sortType = sortType;
    }

    @Override
    public int compare(UpsAndDownEntity andDownEntity1, UpsAndDownEntity andDownEntity2) {
        int  flag ;
        // Only the sign of the difference is used, so equal rates give 0; a NaN rate makes both
        // tests false and compares equal to anything.
        if (type == 0){
            if (andDownEntity2.getConcept_plate_change_rate()-andDownEntity1.getConcept_plate_change_rate()>0){
                flag = 1 ;
            }else {
                flag = andDownEntity2.getConcept_plate_change_rate()-andDownEntity1.getConcept_plate_change_rate()<0?-1:0;
            }
        }else {
            if (sortType ==2){
                if (andDownEntity2.getPx_change_rate()-andDownEntity1.getPx_change_rate()>0){
                    flag = 1 ;
                }else {
                    flag = andDownEntity2.getPx_change_rate()-andDownEntity1.getPx_change_rate()<0?-1:0;
                }
            }else {
                if (andDownEntity1.getPx_change_rate()-andDownEntity2.getPx_change_rate()>0){
                    flag = 1 ;
                }else {
                    flag = andDownEntity1.getPx_change_rate()-andDownEntity2.getPx_change_rate()<0?-1:0;
                }
            }

        }

        return flag;
    }
}
