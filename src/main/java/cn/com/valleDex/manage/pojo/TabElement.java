/*
 * Holds eight string properties that describe one column for table creation, from ColName through
 * isPk. Instances are built either in one call with the eight-argument constructor or field by
 * field through setters. equals and hashCode both cover all eight fields, so two elements with
 * identical values are treated as the same key in sets and maps.
 */
package cn.com.valleDex.manage.pojo;

/*
 *该类作为创建表的字段类对象
 */
public class TabElement {

	private String ColName;
	private String ColDefalut;
	private String ColComment;
	private String ColType;
	private String Collength;
	private String ColPerision;
	private String ColScale;
	/**
	 * Starts as "0" for the no-argument constructor; the eight-argument constructor overwrites it
	 * with whatever it is given, including null.
	 */
	private String isPk = "0";
	
	/**
	 * Arguments follow field order, and none are checked, so nulls are stored as given.
	 */
	public TabElement(String colName, String colDefalut, String colComment,
			String colType, String collength, String colPerision,
			String colScale, String isPk) {
		super();
		ColName = colName;
		ColDefalut = colDefalut;
		ColComment = colComment;
		ColType = colType;
		Collength = collength;
		ColPerision = colPerision;
		ColScale = colScale;
		this.isPk = isPk;
	}
	/**
	 * Leaves every field null except isPk, which keeps "0".
	 */
	public TabElement() {
		super();
	}
	public String getColName() {
		return ColName;
	}
	public void setColName(String colName) {
		ColName = colName;
	}
	public String getColDefalut() {
		return ColDefalut;
	}
	public void setColDefalut(String colDefalut) {
		ColDefalut = colDefalut;
	}
	public String getColComment() {
		return ColComment;
	}
	public void setColComment(String colComment) {
		ColComment = colComment;
	}
	public String getColType() {
		return ColType;
	}
	public void setColType(String colType) {
		ColType = colType;
	}
	public String getCollength() {
		return Collength;
	}
	public void setCollength(String collength) {
		Collength = collength;
	}
	public String getColPerision() {
		return ColPerision;
	}
	public void setColPerision(String colPerision) {
		ColPerision = colPerision;
	}
	public String getColScale() {
		return ColScale;
	}
	public void setColScale(String colScale) {
		ColScale = colScale;
	}
	public String getIsPk() {
		return isPk;
	}
	public void setIsPk(String isPk) {
		this.isPk = isPk;
	}
	/**
	 * Folds all eight fields with the usual 31 multiplier, counting null as 0, which keeps it
	 * consistent with equals. Every field has a setter, so changing one after the element is
	 * stored as a HashSet member or HashMap key leaves it in the wrong bucket.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((ColComment == null) ? 0 : ColComment.hashCode());
		result = prime * result
				+ ((ColDefalut == null) ? 0 : ColDefalut.hashCode());
		result = prime * result + ((ColName == null) ? 0 : ColName.hashCode());
		result = prime * result
				+ ((ColPerision == null) ? 0 : ColPerision.hashCode());
		result = prime * result
				+ ((ColScale == null) ? 0 : ColScale.hashCode());
		result = prime * result + ((ColType == null) ? 0 : ColType.hashCode());
		result = prime * result
				+ ((Collength == null) ? 0 : Collength.hashCode());
		result = prime * result + ((isPk == null) ? 0 : isPk.hashCode());
		return result;
	}
	/**
	 * Requires exactly the same runtime class, so an instance of a subclass never equals a plain
	 * TabElement. Each field is compared null-safely, and two nulls count as equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		TabElement other = (TabElement) obj;
		if (ColComment == null) {
			if (other.ColComment != null)
				return false;
		} else if (!ColComment.equals(other.ColComment))
			return false;
		if (ColDefalut == null) {
			if (other.ColDefalut != null)
				return false;
		} else if (!ColDefalut.equals(other.ColDefalut))
			return false;
		if (ColName == null) {
			if (other.ColName != null)
				return false;
		} else if (!ColName.equals(other.ColName))
			return false;
		if (ColPerision == null) {
			if (other.ColPerision != null)
				return false;
		} else if (!ColPerision.equals(other.ColPerision))
			return false;
		if (ColScale == null) {
			if (other.ColScale != null)
				return false;
		} else if (!ColScale.equals(other.ColScale))
			return false;
		if (ColType == null) {
			if (other.ColType != null)
				return false;
		} else if (!ColType.equals(other.ColType))
			return false;
		if (Collength == null) {
			if (other.Collength != null)
				return false;
		} else if (!Collength.equals(other.Collength))
			return false;
		if (isPk == null) {
			if (other.isPk != null)
				return false;
		} else if (!isPk.equals(other.isPk))
			return false;
		return true;
	}
	/**
	 * Quoting is uneven: ColComment, Collength and ColPerision print bare, so a null there shows
	 * as null, while quoted fields show 'null'.
	 */
	@Override
	public String toString() {
		return "TabElement:{" +
				"ColName='" + ColName + '\'' +
				", ColDefalut='" + ColDefalut + '\'' +
				", ColComment=" + ColComment +
				", ColType='" + ColType + '\'' +
				", Collength=" + Collength +
				", ColPerision=" + ColPerision +
				", colScale='" + ColScale + '\'' +
				", isPk='" + isPk + '\'' +
				'}';
	}
	
	
	
	
}
