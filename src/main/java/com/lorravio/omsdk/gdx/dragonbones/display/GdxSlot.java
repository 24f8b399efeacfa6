/*
 * Slot whose displays are scene2d actors held in bone groups, so the display hooks it inherits are
 * left empty. The factory fills displayList and displayIndex picks the entry. Methods here apply
 * the current display's transform, switch it visible, and push and pop bone-group transforms
 * around drawing. Other methods copy the current actor or swap the head image.
 */
package com.lorravio.omsdk.gdx.dragonbones.display;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.lorravio.omsdk.gdx.dragonbones.armature.Slot;

import java.util.List;

public class GdxSlot extends Slot {

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copySlot();
    }

    @Override
    public void resetDisplay() {
    }

    //应用当前显示的变换
    public void updateDisplayVisibility() {
        // Only GdxSlotDisplay wrappers (Image displays) get a transform; a raw child armature
        // object is skipped.
        if(currentDisplay instanceof GdxSlotDisplay){
            ((GdxSlotDisplay) currentDisplay).applyTransform();
            //当slotData.displayIndex=-1时，需要将该插槽显示设为不可见
            if(displayDataSet != null && displayDataSet.slot.displayIndex == -1){
                ((GdxSlotDisplay)currentDisplay).setVisible( false );
                // A slot whose data says displayIndex -1 starts hidden, and the index is forced to
                // -1 so getCurrentActor returns null.
                displayIndex = -1;
            }
        }
    }

    //改变头像
    public void changeHeadImage(String imgPath){
        // Only an Image display can change its head image; other displays and index -1 are
        // ignored.
        Actor currentActor = getCurrentActor();
        if( null != currentActor && currentActor instanceof GdxSlotDisplay ) {
            ((GdxSlotDisplay)currentActor).changeHeadImage( imgPath );
        }

    }

    @Override
    public void initDisplay() {
    }

    @Override
    public void releaseDisplay() {
    }

    @Override
    public void setDisplay(Object display) {
    }

    //在插槽中遍历显示该骨骼子骨骼的children
    public void drawChildren(Batch batch) {

        // Pushes each bone group transform in chain order; drawChildrenReversed must follow to pop
        // them.
        List<BoneGroup> boneGroups =  ((DisplayBone) parentBone).getDisplayChain();
        for(BoneGroup boneGroup : boneGroups){
            boneGroup.pushTransform( batch );
        }
    }

    public void drawChildrenReversed(Batch batch) {
        List<BoneGroup> boneGroups =  ((DisplayBone) parentBone).getDisplayChain();
        // Pops from last to first so each pop matches the most recent push.
        for(int i = boneGroups.size() -1; i>= 0;i--){
            boneGroups.get(i).popTransform( batch );
        }
    }

    //进行显隐操作
    public boolean showDisplay(){
        // Only makes the current display visible and never hides the others. It returns true for
        // any index in range, even when that entry is a Mesh sprite or a null placeholder.
        boolean hasSetDisplay = false;
        if(displayIndex != -1 && displayIndex <displayList.size()){
            if(displayList.get(displayIndex).first instanceof GdxSlotDisplay){
                ((GdxSlotDisplay)displayList.get(displayIndex).first).setVisible( true );
            }

            hasSetDisplay = true;
        }

        return hasSetDisplay;

    }

    public Actor getCurrentActor(){
        if(displayIndex == -1){
            return null;
        }
        // Returns null for entries that are not GdxSlotDisplay, such as Mesh sprites or null
        // placeholders.
        return displayList.get(displayIndex).first instanceof  GdxSlotDisplay ? (GdxSlotDisplay)displayList.get(displayIndex).first : null;
    }

    //深拷贝一个actor 父子关系还需要继续设置，此处仅仅拷贝一个对象
    public Actor copyCurrentActor(){
        // Builds a detached GdxSlotDisplay that shares the DisplayData but draws a copied Sprite,
        // positioned by applyTransform. It returns null for index -1, for non-wrapper entries and
        // for wrappers without a sprite.
        Actor actor;
        if(displayIndex == -1){
            actor = null;
        }else if(displayList.get(displayIndex).first instanceof  GdxSlotDisplay
                && ((GdxSlotDisplay)displayList.get(displayIndex).first).getSprite() != null){
            GdxSlotDisplay currentActor = (GdxSlotDisplay)displayList.get(displayIndex).first;
            actor = new GdxSlotDisplay(this,currentActor.getDisplayData());
            ((GdxSlotDisplay)actor).setDisplayObject( new Sprite(currentActor.getSprite()) );
            ((GdxSlotDisplay)actor).applyTransform();
        }else{
            actor = null;
        }

        return actor;
    }


    /**
     * copyTo fills the new slot from this one; clone() returns the result.
     */
    public Slot copySlot(){

            GdxSlot slot = new GdxSlot();
            super.copyTo(slot);
            return slot;

    }

}
