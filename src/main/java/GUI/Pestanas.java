/*
 * Provides the central tab pane, with a single scrolling row of tabs. Tabs are identified by the
 * name set on each tab's component. validar reports whether such a tab exists, getIndex returns
 * its position or -1, and the overridden getName returns the selected tab's component name.
 */
package GUI;

import IDM.Idm_Control;

import javax.swing.JTabbedPane;

public class Pestanas extends JTabbedPane{

	private static final long serialVersionUID = -1407655656087753170L;

	private Bases bases;
	//IDM
	private Idm_Control idm;

	public Pestanas(Idm_Control idm) {
		this.idm=idm;
		Functions();
	}

	private void Functions(){
		setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
	}
	
	public boolean validar(String c){
		// With zero tabs the loop does not run and the method returns false.
		if(getTabCount()>-1){
			// The first match wins if names repeat. A tab component with no name makes this equals
			// call throw NullPointerException.
			for(int i=0;i<getTabCount();i++)
				if(getComponentAt(i).getName().equals(c))
					return true;
			return false;
		}else
			return false;
	}
	
	public int getIndex(String c){
		if(getTabCount()>-1){
			for(int i=0;i<getTabCount();i++)
				if(getComponentAt(i).getName().equals(c))
					return i;
			return -1;
		}else
			return -1;
	}
	
	/**
	 * With no tab selected, getSelectedIndex is -1 and getComponentAt throws.
	 */
	@Override
	public String getName(){
		return getComponentAt(getSelectedIndex()).getName();
	}

	public void setBases(Bases bases){
		this.bases=bases;
	}

}
