/*
 * Builds a Swing tree of a database's ownership hierarchy by acting as the filer that objects
 * write their fields to. outSubObjects2Tree pushes an object's node on a stack and calls
 * dwgOutFields(this). Each owned id the object reports is opened, labelled, added under the node
 * on top of the stack and then recursed into. For a dictionary, the stack entry also carries an
 * iterator used to label children with their entry names. Pointer references add nothing to the
 * tree.
 */
package de.daldavik.oda.test.OdaDwgAppSwigJava;

import com.opendesign.core.DictIterType;
import com.opendesign.core.DwgVersion;
import com.opendesign.core.MaintReleaseVer;
import com.opendesign.td.OdDbBlockTableRecord;
import com.opendesign.td.OdDbDatabase;
import com.opendesign.td.OdDbDictionary;
import com.opendesign.td.OdDbDictionaryIterator;
import com.opendesign.td.OdDbObject;
import com.opendesign.td.OdDbObjectId;
import com.opendesign.td.OdDbProxyExt;
import com.opendesign.td.OdDbSymbolTableRecord;
import com.opendesign.td.OdIdFiler;
import com.opendesign.td.ReferenceType;

import java.util.Stack;

import javax.swing.tree.DefaultMutableTreeNode;

class TreeFiller extends OdIdFiler {

    private OdDbDatabase m_pDb;

    static class StackItem {
        public DefaultMutableTreeNode first;
        public OdDbDictionaryIterator second;
        StackItem(DefaultMutableTreeNode f, OdDbDictionaryIterator s) {
            this.first = f;
            this.second = s;
        }
    }

    /**
     * The bottom entry is the root pushed by the constructor; outSubObjects2Tree pops only what it
     * pushes, so the root stays at the bottom.
     */
    private Stack<StackItem> m_ItemStack = new Stack<>();

    public TreeFiller(OdDbDatabase pDb, DefaultMutableTreeNode pObjTree) {
        m_pDb = pDb;
        m_ItemStack.push(new StackItem(pObjTree, null));
    }

    public OdDbDatabase database() {
        return m_pDb;
    }

    public void wrSoftOwnershipId(OdDbObjectId id) {
        addObject2Tree(id, m_ItemStack.peek().first);
    }
    public void wrHardOwnershipId(OdDbObjectId id) {
        addObject2Tree(id, m_ItemStack.peek().first);
    }
    public void wrSoftPointerId(OdDbObjectId id) {
    }
    public void wrHardPointerId(OdDbObjectId id) {
    }
    public DwgVersion dwgVersion(MaintReleaseVer[] maintVer) {
        return null;
    }
    public DwgVersion dwgVersion() {
        return null;
    }

    /**
     * Only reference types with the soft-ownership bit set add a node; any other reference is
     * ignored.
     */
    public void addReference(OdDbObjectId id, ReferenceType refType) {
        if( (refType.swigValue() & ReferenceType.kSoftOwnershipRef.swigValue()) != 0 ) {
            addObject2Tree(id, m_ItemStack.peek().first);
        }
    }


    /**
     * Returns the new node, or null when the id is erased or cannot be opened. Labels read
     * dictStr<prx str>: an entry "Name" of class Cls gives "Name  <Cls>", and a proxy with no
     * entry name gives "< <Proxy> : Cls>".
     */
    DefaultMutableTreeNode addObject2Tree(OdDbObjectId id, DefaultMutableTreeNode hParent)
    {
        if(id.isErased())
            return null;
        OdDbObject pObj = id.openObject();
        if(pObj != null)
            {
            String str = "";
            String dictStr = "";
            String prx = "";
            OdDbSymbolTableRecord pRec = OdDbSymbolTableRecord.cast(pObj);
            if (pRec != null) {
                str = pRec.getName();
            } else if (m_ItemStack.peek().second != null) {
                OdDbDictionaryIterator pIter = m_ItemStack.peek().second;
                if (pIter.setPosition(id)) {
                    // dictionary entry name is shown in front of the object label
                    dictStr = pIter.name() + "  ";
                }
            }
            // Without a symbol table name, the label falls back to the proxy's original class name
            // or the runtime class name.
            if (str == "") {
                OdDbProxyExt pProxyExt = OdDbProxyExt.cast(pObj);
                if (pProxyExt != null) {
                    prx = " <Proxy> : ";
                    str = pProxyExt.originalClassName(pObj);
                } else if (pObj.isKindOf(OdDbDatabase.desc()) && !OdDbDatabase.cast(pObj).xrefBlockId().isNull()) {
                    dictStr = "XREF:";
                        prx = "";
                        str = pObj.isA().name();
                } else {
                    prx = "";
                    str = pObj.isA().name();
                }
            }
            String sName = String.format("%s<%s%s>",dictStr, prx, str);
            DefaultMutableTreeNode hItem = new DefaultMutableTreeNode(sName);
            hParent.add(hItem);
            outSubObjects2Tree(pObj, hItem);
            return hItem;
        }
        return null;
    }

    void outSubObjects2Tree(OdDbObject pObj, DefaultMutableTreeNode hParent)
    {
        OdDbDictionaryIterator pIter = null;
        OdDbDictionary pDict = OdDbDictionary.cast(pObj);
        if (pDict != null)
            pIter = pDict.newIterator(DictIterType.kDictCollated);
        // Pushed before dwgOutFields so the callbacks it triggers add children under hParent, and
        // popped afterwards so later siblings go back under the previous parent.
        m_ItemStack.push(new StackItem(hParent, pIter));
        pObj.dwgOutFields(this);

        // A block record holding an external database also gets that database's node as a child,
        // added while hParent is still on top of the stack.
        if (pObj.isKindOf(OdDbBlockTableRecord.desc()) && OdDbBlockTableRecord.cast(pObj).xrefDatabase() != null)
            addObject2Tree(OdDbBlockTableRecord.cast(pObj).xrefDatabase().objectId(), hParent);

        m_ItemStack.pop();
    }



}//end class
